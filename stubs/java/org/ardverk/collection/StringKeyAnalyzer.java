// Stand-in for the ardverk patricia-trie library, which no registry here serves: only the key
// analyzer constant that Locations hands to the trie. Keys are compared char by char.
package org.ardverk.collection;

public class StringKeyAnalyzer {

	public static final StringKeyAnalyzer CHAR = new StringKeyAnalyzer();
}
