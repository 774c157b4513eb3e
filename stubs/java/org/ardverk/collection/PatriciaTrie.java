// Stand-in for the ardverk patricia-trie library, which no registry here serves: the members
// Locations calls, handing the work on to commons-collections4's PatriciaTrie (String keys).
package org.ardverk.collection;

import java.util.SortedMap;

public class PatriciaTrie<K extends String, V> {

	private final org.apache.commons.collections4.trie.PatriciaTrie<V> trie =
			new org.apache.commons.collections4.trie.PatriciaTrie<V>();

	public PatriciaTrie(StringKeyAnalyzer keyAnalyzer) {
	}

	public V put(K key, V value) {
		return trie.put(key, value);
	}

	public void clear() {
		trie.clear();
	}

	public boolean isEmpty() {
		return trie.isEmpty();
	}

	public SortedMap<String, V> prefixMap(K prefix) {
		return trie.prefixMap(prefix);
	}
}
