/*
 * Header map plus a raw body, exposed through Storage; header names match case-insensitively, so
 * Content-Type and content-type are one key.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HeaderedResponse implements Storage {
	public TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	public byte[] bodyBytes;

	@Override
	public boolean contains(String key) {
		return headers.containsKey(key);
	}

	@Override
	public String get(String key) {
		String header = headers.get(key);
		// Missing headers read as an empty string; contains tells them apart from real empty
		// values.
		if (header == null) return "";
		return header;
	}

	public void put(String key, String value) {
		headers.put(key, value);
	}

	@Override
	public Iterator<String> keys() {
		return Collections.unmodifiableSet(headers.keySet()).iterator();
	}

	public void setBytes(byte[] bytes) {
		this.bodyBytes = bytes;
	}

	@Override
	public byte[] getBytes() {
		return bodyBytes;
	}
}
