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
     * @param rows the rows, one per alphabet character
     * @param text the characters to map
     * @return the rows in string order
     */
    public static int[][] buildCharRows(int[][] rows, String text) {

        // Holds one row per character of text. Each entry refers to the row array in rows; nothing
        // is copied.
        int[][] result = new int[text.length()][];
        int count = 0;

        for (int i = 0; i < text.length(); i++) {

            int j = 0;
            // A character that is not in the alphabet leaves j at alphabet.length. That means rows
            // needs an extra entry at that index to serve as the fallback row.
            for (; j < alphabet.length; j++) {

                if (alphabet[j] == text.charAt(i))
                    break;
            }
            result[count++] = rows[j];
        }
        return result;
    }
}
