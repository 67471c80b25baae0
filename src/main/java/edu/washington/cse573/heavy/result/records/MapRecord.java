/*
 * Holds a raw Map and prints each entry as "[key=value]", with no separator, in the map's own key
 * iteration order.
 */
package edu.washington.cse573.heavy.result.records;

import java.util.Iterator;
import java.util.Map;

public class MapRecord {
	
	private Map _map;
	
	public MapRecord(Map map) {
		_map = map;
	}
	
	public Map getMap() {
		return _map;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The order, and so the text for two equal maps, depends on the map class passed in.
		Iterator it = _map.keySet().iterator();
		while( it.hasNext() ) {
			Object key = it.next();
			Object value = _map.get(key);
			buffer.append('[');
			buffer.append(key.toString());
			buffer.append('=');
			buffer.append(value.toString());
			buffer.append(']');
		}
		return buffer.toString();
	}

}
