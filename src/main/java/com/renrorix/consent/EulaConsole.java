package com.renrorix.consent;

import com.renrorix.config.AppConfig;
import com.renrorix.i.EulaJUnit;
import com.renrorix.i.EulaJson;
import com.renrorix.dns.HttpApiClient;
import com.renrorix.jobs.ReportSender;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EulaConsole {

	private static Logger log;

	private static final String[] strings;

	private boolean accepted;
	private final String prompt = strings[8];

	private static ReportSender[] bundles;

	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setBundles(null);
		char chunkLength = '\u01cc';
		int offset = -1;
		outer:
		while (true) {
			int key = 132;
			offset++;
			String chunk = packed.substring(Math.min(offset, packed.length()), Math.min(offset + chunkLength, packed.length()));
			int stage = -1;
			while (true) {
				// each chunk is XOR-masked with the current key and a 7-entry table
				char[] chars = chunk.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 147;
							break;
						case 1:
							mask = 221;
							break;
						case 2:
							mask = 112;
							break;
						case 3:
							mask = 80;
							break;
						case 4:
							mask = 18;
							break;
						case 5:
							mask = 48;
							break;
						default:
							mask = 43;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
				}
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0002';
						offset = -1;
						break;
				}
				key = 91;
				offset++;
				chunk = packed.substring(Math.min(offset, packed.length()), Math.min(offset + chunkLength, packed.length()));
				stage = 0;
			}
		}
	}

	public static void main (String[] args){

		ArrayList<EulaJUnit> units = buildUnits();

		EulaConsole console = new EulaConsole(units);

		System.out.println( console.accepted );

	}

	public EulaConsole(ArrayList<EulaJUnit> units) {
		this.log = LoggerFactory.getLogger(this.getClass());
		runPrompts(units);
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	private static ArrayList<EulaJUnit> buildUnits() {
		EulaJson json = new EulaJson();

		EulaJUnit unit1 = new EulaJUnit();
		EulaJUnit unit2 = new EulaJUnit();

		unit1.setTabName( strings[6] );
		unit2.setTabName( strings[1] );

		unit1.setEulaContent( strings[9] );
		unit2.setEulaContent( strings[0] );

		unit1.setTerms( strings[12] );
		unit2.setTerms( strings[14]  );

		ArrayList<EulaJUnit> units = new ArrayList<EulaJUnit>();
		units.add(unit1);
		units.add(unit2);

		json.setUnits(units);
		return json.getUnits();
	}

	public void runPrompts(ArrayList<EulaJUnit> units) {

		String eulaText = "";
		int acceptedCount = 0;
		boolean fetched = false;

		ReportSender[] vals = getBundles();

		Scanner s = new Scanner( System.in );

		for (EulaJUnit unit : units){

			System.out.println();
			System.out.println( unit.getTabName() );
			System.out.println();

			String parts[] = unit.getEulaContent().split( strings[13] );

			try {

				String key = strings[3];
				String cID = strings[7];

				if (parts.length>=4){
					key = parts[2];
					cID = parts[3];
				}

				log.info(strings[2],key);
				log.info(strings[10],cID);

				HttpApiClient client = new HttpApiClient( strings[5] ,key,  AppConfig.API_HOST, AppConfig.API_PORT, AppConfig.API_PATH, cID);
				eulaText = client.sendGet("");

				fetched = true;

			} catch (Exception e) {
				log.error(strings[4], e.getMessage(), e);
			}


			if (!fetched){
				break;
			}


			System.out.println(eulaText);
			System.out.println();
			System.out.print(unit.getTerms() + strings[8]);



			if ( Pattern.compile(strings[11])
					.matcher(s.next().trim())
					.find() ) {
				acceptedCount = acceptedCount+1;
				if ( vals!=null ) {
					setBundles(new ReportSender[3]);
					break;
				}
			} else break;

		}
		s.close();

		accepted = acceptedCount==units.size();

	}

	public static void setBundles(ReportSender[] bundles) {
		EulaConsole.bundles = bundles;
	}

	public static ReportSender[] getBundles() {
		return bundles;
	}
}
