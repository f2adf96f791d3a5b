package com.evbetro.plastic.query;

/**
 * Builds the where clause of a cm find query: clauses joined by " and " in the order added,
 * strings in single quotes and numbers bare.
 */
public class WhereClauseBuilder
{
    public WhereClauseBuilder()
    {
        mClauses = new StringBuffer();
    }

    public void addClause(String field, String op, String value)
    {
        append(field + " " + op + " '" + value + "'");
    }

    public void addClause(String field, String op, long value)
    {
        append(field + " " + op + " " + value);
    }

    public String getWhereString()
    {
        // With no clauses, nothing is returned rather than a bare "where".
        if (mClauses.length() == 0)
            return "";

        return "where " + mClauses.toString();
    }

    private void append(String clause)
    {
        // The separator goes only between clauses, so adding a = 'x' and then b > 5 yields "a =
        // 'x' and b > 5".
        if (mClauses.length() != 0)
            mClauses.append(" and ");

        mClauses.append(clause);
    }

    private StringBuffer mClauses;
}
