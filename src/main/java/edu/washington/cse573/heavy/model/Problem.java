package edu.washington.cse573.heavy.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A conjunction of {@link Clause}s over a set of {@link Symbol}s, and where it came from.
 *  
 */
public class Problem {

    /**
     * Where the problem came from: a file, stdin or a generator class.
     *  
     */
    private String _source;

    /**
     * The {@link Symbol}s of the problem.
     *  
     */
    private Set _symbols;

    /**
     * The {@link Clause}s of the problem, shared with the solvers.
     *  
     */
    private Set _clauses;

    public Problem(String source, Symbol[] symbols, Set clauses) {
        this(source, Arrays.asList(symbols), clauses);
    }

    public Problem(String source, Collection symbols, Set clauses) {
        _source = source;
        _symbols = new HashSet(symbols);
        _clauses = clauses;
    }

    public Set getSymbols() {
        return _symbols;
    }

    public Set getClauses() {
        return _clauses;
    }

    public int getSymbolCount() {
        return _symbols.size();
    }

    public int getClauseCount() {
        return _clauses.size();
    }

    public String getSource() {
        return _source;
    }

    public void setSource(String source) {
        _source = source;
    }

    public String getDescription() {
        return _source;
    }

    /**
     * The SHA-1 of {@link #toString()} as 40 lowercase hex digits.
     */
    public String getId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(toString().getBytes("UTF-8"));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                buffer.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * A new problem without the clauses the model makes true, without the literals of assigned
     * symbols in the clauses left, and without the assigned symbols.
     */
    public Problem reduce(Model model) {
        Set clauses = new HashSet();
        for (Iterator it = _clauses.iterator(); it.hasNext();) {
            Clause clause = (Clause) it.next();
            if (model.isTrue(clause)) continue;
            Clause reduced = new Clause();
            for (Iterator lit = clause.getLiterals().iterator(); lit.hasNext();) {
                Literal literal = (Literal) lit.next();
                if (!model.contains(literal.getSymbol())) reduced.add(literal);
            }
            clauses.add(reduced);
        }
        Set symbols = new HashSet(_symbols);
        symbols.removeAll(model.getSymbolValues().keySet());
        return new Problem(_source, symbols, clauses);
    }

    /**
     * The problem in CSE form: the symbol count, the clause count, then one clause a line.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSymbolCount()).append('\n');
        buffer.append(getClauseCount());
        for (Iterator it = _clauses.iterator(); it.hasNext();) {
            buffer.append('\n').append(it.next());
        }
        return buffer.toString();
    }
}
