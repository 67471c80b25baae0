package edu.washington.cse573.heavy.model.values;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * A range of int parameter values, written BASE or BASE[key=val,...]. The keys are r (range,
 * default 0), c (count, default 1) and d (d=r draws the values at random, otherwise they are
 * evenly spaced). For example 40[r=10,c=10] gives 40 to 49, and 45[r=30,d=r,c=200] gives 200
 * values drawn from 45 to 75.
 */
public class Value {
    private static Random _random = new Random();

    private String _text;
    private int[] _values;

    private Value(String text, int[] values) {
        _text = text;
        _values = values;
    }

    public static Value parseValue(String text) {
        int bracket = text.indexOf('[');
        int base = Integer.parseInt((bracket == -1 ? text : text.substring(0, bracket)).trim());
        int range = 0;
        int count = 1;
        boolean random = false;
        if (bracket != -1) {
            StringTokenizer tokenizer = new StringTokenizer(
                    text.substring(bracket + 1, text.lastIndexOf(']')), ",");
            while (tokenizer.hasMoreTokens()) {
                String pair = tokenizer.nextToken().trim();
                int equals = pair.indexOf('=');
                String key = pair.substring(0, equals).trim();
                String value = pair.substring(equals + 1).trim();
                if (key.equals("r")) range = Integer.parseInt(value);
                else if (key.equals("c")) count = Integer.parseInt(value);
                else if (key.equals("d")) random = value.equals("r");
                else throw new IllegalArgumentException("Unknown key " + key + " in value " + text);
            }
        }
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = random ? base + _random.nextInt(range + 1) : base + i * range / count;
        }
        return new Value(text, values);
    }

    /**
     * The number of combinations of the given values.
     */
    public static int getCount(Value[] values) {
        int count = 1;
        for (int i = 0; i < values.length; i++) {
            count *= values[i]._values.length;
        }
        return count;
    }

    /**
     * A new iterator over every combination of the given values once, each an int[] in the order
     * of the array.
     */
    public static Iterator multiIterator(final Value[] values) {
        return new Iterator() {
            int[] _index = new int[values.length];
            int _left = getCount(values);

            public boolean hasNext() {
                return _left > 0;
            }

            public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                int[] combination = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    combination[i] = values[i]._values[_index[i]];
                }
                // count up like an odometer, the last value fastest
                for (int i = values.length - 1; i >= 0; i--) {
                    if (++_index[i] < values[i]._values.length) break;
                    _index[i] = 0;
                }
                _left--;
                return combination;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public String toString() {
        return _text;
    }
}
