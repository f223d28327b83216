// Stand-in for the decoder of the app's hidden strings: it hands each string back unchanged, so
// the assets keep their encoded names.
package util;

public class StringDecoder {
	private static final StringDecoder instance = new StringDecoder();

	public static StringDecoder getInstance() {
		return instance;
	}

	public String decode(String s) {
		return s;
	}
}
