/*
 * Static helpers that transform text with a rolling character XOR and produce small random
 * integers; Criterion and Entry use both to build their format patterns.
 */
package com.weldabex.pairwise.constraint;

import java.util.Random;

public class ConstraintStrings
{
    public static String xorText(String input, int key)
    {
        try
        {
            // Each character is XORed with the running key, limited to the bits of 0x5F
            int mask = ((4 << 5) - 1) ^ 0x20;
            char[] inputCharArray = input.toCharArray();
            for (int i = 0, len = inputCharArray.length; i < len; i++)
            {
                char oldChar = inputCharArray[i];
                inputCharArray[i] = (char) (oldChar ^ (key & mask));
                // The key grows by one per character, so calling again with the same starting key
                // restores the input.
                key++;
            }
            return String.valueOf(inputCharArray, 0, inputCharArray.length);
        } catch (ConstraintAbort e)
        {
            return null;
        }
    }

    public static int randomValue()
    {
        try
        {
            // nextInt(75) yields 0 to 74, so the result is 1 to 75 and never zero.
            return new Random().nextInt(75) + 1;
        } catch (ConstraintAbort e)
        {
            return 0;
        }
    }
}
