// Stand-in for the VPN device layer's key utilities: WireGuard (X25519) key pairs and XEdDSA signature checks, with the JDK alone.
package com.mivarex.vpn.drivers.lib.util;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.XECPrivateKey;
import java.security.interfaces.XECPublicKey;
import java.security.spec.EdECPoint;
import java.security.spec.EdECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.util.Base64;

public final class Keys {

	private static final BigInteger P = BigInteger.TWO.pow(255).subtract(BigInteger.valueOf(19));

	public static final class KeyPair {
		private final byte[] privateKey;
		private final byte[] publicKey;

		KeyPair(byte[] privateKey, byte[] publicKey) {
			this.privateKey = privateKey;
			this.publicKey = publicKey;
		}

		public String getBase64PrivateKey() {
			return Base64.getEncoder().encodeToString(privateKey);
		}

		public String getBase64PublicKey() {
			return Base64.getEncoder().encodeToString(publicKey);
		}
	}

	public static KeyPair genkey() {
		try {
			var pair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
			var pri = ((XECPrivateKey) pair.getPrivate()).getScalar().orElseThrow();
			/* Clamped as WireGuard stores it; X25519 clamps anyway, so the public key is unchanged */
			pri[0] &= (byte) 248;
			pri[31] = (byte) ((pri[31] & 127) | 64);
			return new KeyPair(pri, reverse(toBytes(((XECPublicKey) pair.getPublic()).getU())));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * XEdDSA: the Montgomery u of the X25519 key maps to Edwards y = (u - 1) / (u + 1) mod p; the
	 * sign of x travels in the top bit of the signature, which is cleared before an Ed25519 check.
	 * All three arguments are base64; false for anything malformed.
	 */
	public static boolean verifyBase64(String publicKey, String data, String sig) {
		try {
			var dec = Base64.getDecoder();
			var key = dec.decode(publicKey);
			var s = dec.decode(sig);
			if (key.length != 32 || s.length != 64)
				return false;
			key[31] &= 127;
			var u = new BigInteger(1, reverse(key));
			var y = u.subtract(BigInteger.ONE).multiply(u.add(BigInteger.ONE).modInverse(P)).mod(P);
			var xOdd = (s[63] & 0x80) != 0;
			s[63] &= 0x7f;
			var ver = Signature.getInstance("Ed25519");
			ver.initVerify(KeyFactory.getInstance("Ed25519")
					.generatePublic(new EdECPublicKeySpec(NamedParameterSpec.ED25519, new EdECPoint(xOdd, y))));
			ver.update(dec.decode(data));
			return ver.verify(s);
		} catch (GeneralSecurityException | IllegalArgumentException | ArithmeticException e) {
			return false;
		}
	}

	private static byte[] toBytes(BigInteger v) {
		var b = v.toByteArray();
		var out = new byte[32];
		var n = Math.min(32, b.length);
		System.arraycopy(b, b.length - n, out, 32 - n, n);
		return out;
	}

	private static byte[] reverse(byte[] b) {
		var r = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = b[b.length - 1 - i];
		return r;
	}
}
