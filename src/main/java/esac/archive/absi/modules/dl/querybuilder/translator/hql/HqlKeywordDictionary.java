/*
 * Holds the HQL keywords, operators and delimiters as string constants that the statement builders
 * concatenate. Most of them carry their own surrounding spaces, so fragments can be joined
 * directly without extra padding.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql;

/**
 * Utility class that gathers all the majority of keywords used by the HQL metalanguage. It prevents 
 * constants from being instantiated, avoids duplication of that values and centralizes all the 
 * vocabulary, so a further maintenance will be easier to be performed.
 */
public class HqlKeywordDictionary {

    /**
     * Utility class, no constructor needed.
     */
    protected HqlKeywordDictionary() {
        // Any instantiation fails at once, including one made through a subclass constructor that
        // calls this one. The constants are therefore reachable only statically.
        throw new UnsupportedOperationException();
    }

    public static final String SELECT = "select ";
    /**
     * Composed from SELECT, so it gives the select keyword followed by distinct, ending in a
     * single trailing space.
     */
    public static final String SELECT_DISTINCT = SELECT + "distinct ";
    /**
     * Unlike SELECT_DISTINCT, this has a leading space and no trailing one. It attaches after a
     * preceding token, and whatever follows it needs its own padding.
     */
    public static final String DISTINCT = " distinct";
    public static final String SELECT_DELIMITER = ", ";
    public static final String INNER_JOIN = " inner join ";
    public static final String FROM = " from ";
    public static final String FROM_DELIMITER = ", ";
    public static final String ALIAS_CONNECTOR = " as ";
    public static final String WHERE = " where ";
    public static final String WHERE_DELIMITER = " and ";
    public static final String TABLE_COLUMN_DELIMITER = ".";
    /**
     * The aggregator pieces combine with a function name and the asterisk. For example, COUNT,
     * AGGREGATOR_START, ASTERISK and AGGREGATOR_END concatenate to " count ( * ) ".
     */
    public static final String AGGREGATOR_START = " (";
    public static final String ASTERISK = " * ";
    public static final String AGGREGATOR_END = ") ";
    /**
     * The plain function markers have no padding, unlike the aggregator markers. Together with
     * FUNCTION_DELIMITER, a function name and its arguments render tightly, as in name(a,b).
     */
    public static final String FUNCTION_START = "(";
    public static final String FUNCTION_END = ")";
    public static final String FUNCTION_DELIMITER = ",";
    public static final String BOOLEAN_FUNCTION_SUFFIX = " is true";
    public static final String AVG = " avg";
    public static final String MAX = " max";
    public static final String MIN = " min";
    public static final String SUM = " sum";
    public static final String COUNT = " count";
    public static final String ORDER_BY = " order by ";
    public static final String ORDER_BY_DELIMITER = ", ";
    public static final String GROUP_BY = " group by ";
    public static final String GROUP_BY_DELIMITER = ", ";
    public static final String ASC = " asc ";
    public static final String DESC = " desc ";
    public static final String NOT_OPERATOR = " not ";
    public static final String AND_OPERATOR = " and ";
    public static final String OR_OPERATOR = " or ";
    public static final String IN_OPERATOR = " in ";
    public static final String IN_DELIMITER = " , ";
    public static final String BETWEEN_OPERATOR = " between ";
    /**
     * Between reuses the and operator text, so a range renders as value between low and high with
     * single spaces around each keyword.
     */
    public static final String BETWEEN_DELIMITER = AND_OPERATOR;
    public static final String LIKE_OPERATOR = " like ";
    public static final String EQ_OPERATOR = " = ";
    public static final String GT_OPERATOR = " > ";
    public static final String GE_OPERATOR = " >= ";
    public static final String LT_OPERATOR = " < ";
    public static final String LE_OPERATOR = " <= ";
    public static final String NE_OPERATOR = " != ";
    public static final String IS_NULL_OPERATOR = " is null ";
    public static final String IS_NOT_NULL_OPERATOR = " is not null ";
    public static final String EMPTY_SPACE = "";
    public static final String SPACE = " ";
    /**
     * A dollar sign is the regular-expression end-of-input anchor.
     */
    public static final String REGEXP_END_OF_STATEMENT = "$";

}
