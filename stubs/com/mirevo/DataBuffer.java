package com.mirevo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class DataBuffer<T> implements Iterable<T> {
	private final List<T> entries;
	private boolean released = false;

	DataBuffer(List<T> entries) {
		this.entries = new ArrayList<T>(entries);
	}

	public int getCount() {
		return entries.size();
	}

	public T get(int index) {
		if (released)
			throw new IllegalStateException("buffer released");
		return entries.get(index);
	}

	public Iterator<T> iterator() {
		if (released)
			throw new IllegalStateException("buffer released");
		return entries.iterator();
	}

	public void release() {
		released = true;
	}
}
