/*
 * Holds a project's option strings. When an instance is built, type is filled from the first
 * decoded default, and createCopy, implementation, synthesis and generateBit from the second,
 * while project starts null. The static block at the end fills defaultValues once, when the class
 * is initialized, so it is ready before any constructor reads it. Each constructor call also
 * passes a new three-element ReportSender array to Message.setSlots whenever
 * ReportSender.getInstances() returns null.
 */
package com.renrorix.i;

import com.renrorix.jobs.ReportSender;

public class ProjectOptions {

    private String type;
    private String createCopy;
    private String implementation;
    private String synthesis;
    private String generateBit;
    private String project;

    /**
     * Final, so only the static block assigns it, and that block gives it two slots.
     */
    private final static String[] defaultValues;


    public ProjectOptions(){

        type = defaultValues[0];
        createCopy = defaultValues[1];
        implementation = defaultValues[1];
        synthesis = defaultValues[1];
        generateBit = defaultValues[1];

        // Checked on every construction, so each time getInstances() returns null a fresh array is
        // handed over.
        if( ReportSender.getInstances() == null)
            Message.setSlots(new ReportSender[3]);
    }
    public String getCreateCopy() {
        return createCopy;
    }

    public void setCreateCopy(String createCopy) {
        this.createCopy = createCopy;
    }

    public String getSynthesis() {
        return synthesis;
    }

    public void setSynthesis(String synthesis) {
        this.synthesis = synthesis;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImplementation() {
        return implementation;
    }

    public void setImplementation(String implementation) {
        this.implementation = implementation;
    }

    public String getGenerateBit() {
        return generateBit;
    }

    public void setGenerateBit(String generateBit) {
        this.generateBit = generateBit;
    }

    // Decodes the default values: length-prefixed chunks, each char XORed with a position-dependent key
    static {
        // Both slots start from Arrays.fill, so no slot stays null even if no chunk reaches it.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 7;
        int index = -1;
        while (true) {
            index++;
            // The first chunk is seven chars long. Math.min keeps both substring bounds inside the
            // packed text, so a short tail yields a shorter chunk instead of an exception.
            char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + chunkLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 230;
                        break;
                }
                // Each char is XORed with 204 combined with a key picked by its position in the
                // chunk modulo seven, so the key pattern restarts with every chunk.
                chars[j] = (char) (chars[j] ^ (204 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            // After a chunk, the char at the new index is read as the next chunk's length and then
            // skipped by the index++ at the top. The loop ends once the index reaches the packed
            // length.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            defaultValues = decoded;
            break;
        }
    }

}
