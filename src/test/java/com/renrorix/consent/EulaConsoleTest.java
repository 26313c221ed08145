package com.renrorix.consent;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

import com.renrorix.i.EulaJUnit;

public class EulaConsoleTest {

	private static EulaJUnit unit(String name) {
		EulaJUnit unit = new EulaJUnit();
		unit.setTabName(name);
		unit.setEulaContent("");
		unit.setTerms("I accept the " + name);
		return unit;
	}

	@Test
	public void everyUnitIsAnsweredFromStandardInput() {
		InputStream in = System.in;
		try {
			System.setIn(new ByteArrayInputStream("yes\nyes\n".getBytes()));
			ArrayList<EulaJUnit> units = new ArrayList<EulaJUnit>();
			units.add(unit("licence"));
			units.add(unit("privacy terms"));
			assertTrue(new EulaConsole(units).isAccepted());
		} finally {
			System.setIn(in);
		}
	}
}
