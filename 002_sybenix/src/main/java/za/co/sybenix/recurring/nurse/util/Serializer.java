package za.co.sybenix.recurring.nurse.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

/**
 * Turns the objects DBHelper keeps in its binary columns into bytes and back, with Java
 * serialization: encode/decode for the e-forms, serialize/deserialize for app requests and users.
 * Each pair reads only what its own counterpart wrote. Null stays null; a failure is thrown
 * unchecked.
 */
public final class Serializer {

	private Serializer() {
	}

	public static byte[] encode(Object form) {
		return serialize(form);
	}

	public static Object decode(byte[] bytes) {
		return deserialize(bytes);
	}

	public static byte[] serialize(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new DomainRuntimeException("Cannot serialize " + object.getClass().getName(), e);
		}
	}

	public static Object deserialize(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new DomainRuntimeException("Cannot deserialize", e);
		}
	}
}
