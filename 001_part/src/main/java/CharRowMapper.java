/**
 * Maps the characters of a string to rows of a character table.
 */
public final class CharRowMapper {

    /** The characters whose positions index the row table. */
    private static final char[] alphabet = { 

         'b', 'd', 'e', 'f', 'g', 
         '^', 'h', 'i', 'j', 
         'k', 'l', 'm', 'n', 
         'o', 'p', 'r', 's', 't', 'u', 'v', 'w', 'z', 
         'A', 'B', 'D', 'E', 'F', 'I', 'J', 'L', 'N', 'Q', 'R', 'T', 'V', 'W', 'Z',
         '2', '3', '5', '7', 
         '|', '[', 
         'a', ' '
    };

    /**
     * Builds the rows for each character of the string, taken from the given
     * table at the character's position in the alphabet.
     * 
     * @param paramCharRows the rows, one per alphabet character
     * @param paramString the characters to map
     * @return the rows in string order
     */
    public static int[][] buildCharRows(int[][] paramCharRows, String paramString) {

        int[][] result = new int[paramString.length()][];
        int isLast = 0;

        for (int i = 0; i < paramString.length(); i++) {

            int j = 0;
            for (; j < alphabet.length; j++) {

                if (alphabet[j] == paramString.charAt(i))
                    break;
            }
            result[isLast++] = paramCharRows[j];
        }
        return result;
    }
}
