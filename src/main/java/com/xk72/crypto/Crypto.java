/*
 * Block cipher contract: set a key, then transform 64-bit blocks.
 */
package com.xk72.crypto;

public interface Crypto {

	public int keySize();
	public void setup(byte[] key);
	
	public long encrypt(long plainText);
	public long decrypt(long cypherText);
}
