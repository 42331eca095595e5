/*
 * Encrypts byte arrays and serialized objects with a Crypto that works on 64-bit blocks. encrypt
 * puts a 4-byte big-endian length in front of the data and zero-pads it to a multiple of 8.
 * encrypt8 then packs each 8 bytes big-endian into a long, passes it through the cipher and
 * unpacks the result into the same positions. decrypt reverses these steps and uses the length
 * prefix to drop the padding, and the object methods wrap this with Java serialization.
 */
package com.xk72.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CryptoHelper {

	/**
	 * Reads one serialized object from the decrypted bytes, so the crypto must be set up with the
	 * key used by encryptObject.
	 */
	public static Object decryptObject(byte[] cyphertext, Crypto crypto) throws IOException, ClassNotFoundException {
		byte[] plaintext = decrypt(cyphertext, crypto);
		ByteArrayInputStream bais = new ByteArrayInputStream(plaintext);
		
		ObjectInputStream ois = new ObjectInputStream(bais);
		
		return ois.readObject();
	}
	
	public static byte[] encryptObject(Object object, Crypto crypto) throws IOException {
		ByteArrayOutputStream plaintext = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(plaintext);
		
		oos.writeObject(object);
		// ObjectOutputStream buffers block data, so without the flush toByteArray could miss the
		// tail of the object.
		oos.flush();
		
		return encrypt(plaintext.toByteArray(), crypto);
	}
	
	public static byte[] decrypt(byte[] cyphertext, Crypto crypto) {
		byte[] intermediate = decrypt8(cyphertext, crypto);
		
		/* de-pad */
		
		int len = ((intermediate[0] & 0xFF)  << 24) |
				  ((intermediate[1] & 0xFF)  << 16) |
				  ((intermediate[2] & 0xFF)  << 8)  |
				  (intermediate[3] & 0xFF);
		
		// A length prefix larger than intermediate.length - 4 makes arraycopy throw
		// IndexOutOfBoundsException, and a negative one makes the allocation throw
		// NegativeArraySizeException.
		byte[] bytes = new byte[len];
		System.arraycopy(intermediate, 4, bytes, 0, len);
		return bytes;
	}

	public static byte[] encrypt(byte[] plaintext, Crypto crypto) {
		
		/* pad the plain text to a multiple of 8 bytes which includes space to store the length, at the head of the array */
		
		int paddedLength = (plaintext.length + 4) + (((plaintext.length + 4) % 8 == 0) ? 0 : 8 - ((plaintext.length + 4) % 8));
		// Example: 5 bytes give 5 + 4 = 9, 9 % 8 = 1, so 7 bytes of padding make 16. 12 bytes give
		// exactly 16 with no padding. An empty array gives 4 + 4 = 8.
		byte[] padded = new byte[paddedLength];
		System.arraycopy(plaintext, 0, padded, 4, plaintext.length);
		
		// The length is stored big-endian in bytes 0-3, the order decrypt reads it in, and the
		// padding bytes after the data stay zero.
		padded[0] = (byte)(plaintext.length >> 24);
		padded[1] = (byte)(plaintext.length >> 16);
		padded[2] = (byte)(plaintext.length >> 8);
		padded[3] = (byte)plaintext.length;
	
		return encrypt8(padded, crypto);
	}
	
	public static byte[] decrypt8(byte[] cyphertext, Crypto crypto) {
		// An empty array passes this check and yields an empty result.
		if (cyphertext.length % 8 != 0) {
			throw new RuntimeException("Cyphertext length must be a multiple of 8 bytes");
		}
		
		byte[] result = new byte[cyphertext.length];
		int posn = 0;
		
		long longValue = 0;
		for (int i = 0, n = cyphertext.length; i < n; i++) {
			// Bytes are shifted in most significant first, so when posn reaches 8 the block came
			// from positions i-7 through i and is written back there. longValue and posn are then
			// reset for the next block.
			longValue = (longValue << 8) | (cyphertext[i] & 0xFF);
			posn++;
			if (posn == 8) {
				longValue = crypto.decrypt(longValue);
				
				result[i - 7] = (byte)(longValue >>> 56);
				result[i - 6] = (byte)(longValue >>> 48);
				result[i - 5] = (byte)(longValue >>> 40);
				result[i - 4] = (byte)(longValue >>> 32);
				result[i - 3] = (byte)(longValue >>> 24);
				result[i - 2] = (byte)(longValue >>> 16);
				result[i - 1] = (byte)(longValue >>> 8);
				result[i    ] = (byte)(longValue);
				
				longValue = 0;
				posn = 0;
			}
		}
		return result;
	}
	
	/**
	 * Mirror of decrypt8 that calls crypto.encrypt on each block.
	 */
	public static byte[] encrypt8(byte[] plaintext, Crypto crypto) {
		if (plaintext.length % 8 != 0) {
			throw new RuntimeException("Plaintext length must be a multiple of 8 bytes");
		}
		
		byte[] result = new byte[plaintext.length];
		long longValue = 0;
		int posn = 0;
		for (int i = 0, n = plaintext.length; i < n; i++) {
			longValue = (longValue << 8) | (plaintext[i] & 0xFF);
			posn++;
			if (posn == 8) {
				longValue = crypto.encrypt(longValue);
				
				result[i - 7] = (byte)(longValue >>> 56);
				result[i - 6] = (byte)(longValue >>> 48);
				result[i - 5] = (byte)(longValue >>> 40);
				result[i - 4] = (byte)(longValue >>> 32);
				result[i - 3] = (byte)(longValue >>> 24);
				result[i - 2] = (byte)(longValue >>> 16);
				result[i - 1] = (byte)(longValue >>> 8);
				result[i    ] = (byte)(longValue);
				
				longValue = 0;
				posn = 0;
			}
		}
		return result;
	}
}
