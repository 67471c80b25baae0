package edu.washington.cse573.heavy.utils;

import java.util.List;

/**
 * Keeps the given list without copying it, so later changes to that list change equality, hash and
 * order. Elements must be non-null and Comparable.
 */
public class Sequence implements Comparable {

	private List m_list;

	public Sequence(List listComparables) {
		m_list = listComparables;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Sequence) {
			Sequence paramSeq = (Sequence) obj;

			// make sure the lengths are same
			if (m_list.size() != paramSeq.m_list.size())
				return false;

			// make sure every element is the same
			for (int i = 0; i < m_list.size(); i++) {
				if (!m_list.get(i).equals(paramSeq.m_list.get(i)))
					return false;
			}

			return true;
		} else
			return false;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		for (int i = 0; i < m_list.size(); i++) {
			buff.append(m_list.get(i));
			if (i + 1 < m_list.size())
				buff.append(",");
		}
		buff.append("]");

		return buff.toString();
	}

	/**
	 * Summing the element hashes keeps the hash consistent with equals. Reordered sequences share
	 * a hash.
	 */
	public int hashCode() {
		int hashCode = 0;
		for (int i = 0; i < m_list.size(); i++) {
			hashCode += m_list.get(i).hashCode();
		}
		return hashCode;
	}

	/**
	 * Compares element by element up to the shorter length; a prefix of the other sequence comes
	 * before it.
	 */
	public int compareTo(Object o) {
		Sequence paramSeq = (Sequence) o;

		for (int i = 0; i < m_list.size() && i < paramSeq.m_list.size(); i++) {
			Comparable comp1 = (Comparable) m_list.get(i);
			Comparable comp2 = (Comparable) paramSeq.m_list.get(i);

			if (comp1.compareTo(comp2) != 0)
				return comp1.compareTo(comp2);
		}

		return m_list.size() - paramSeq.m_list.size();
	}
}
