/*
 * Applies a reversible XOR to text, masking each character with a key that increments per
 * character, and draws random keys from 1 to 75.
 */
package com.weldabex.pairwise.algorithm.weldabex;

import java.util.Random;

public class TextXor {
	public static String xorText (final int key, final String text) {
		int mask = 4;
		mask <<= 1 + mask;
		mask = (mask -1) ^ 32;
		
		char[] message = text.toCharArray();
		int keyUpdate = key;
		int lastLength = message.length;
		int next = 0;
		char substitute;
		// returns a masked bit xor text
		while (next != lastLength) {
			// Running the same key over the output again restores the text, since each position
			// gets the same masked key value.
			substitute = (char) (message[next] ^ (keyUpdate & mask));
			keyUpdate++; 
			next++;
			message[next-1] = substitute;
		}
		return String.valueOf(message, 0, lastLength);
	}
	
	public static int randomKey () {
		try {
			return new Random().nextInt(75) + 1;
		} catch (RowSkipException skipEx) {
			return 0;
		}
	}
}
