/*
 * Holds one HQL join line together with the nesting level of its SQL join, so that lists of join
 * lines can be sorted. Items order by level first and then by line text. A sorted collection
 * therefore puts lower-level joins before higher ones and keeps joins of the same level in
 * alphabetical order.
 */
package esac.archive.absi.modules.dl.querybuilder.translator.hql.join;

/**
 * This class helps with the implementation of HQL source code for each SQL join.
 * 
 */
public class JoinTextLineListItem implements Comparable<Object> {
    /** HQL JOIN source code line for a giving SQL join. */
    private String joinLine;
    /** Join level of the represented SQL join. */
    private int joinLevel;

    /**
     * Constructor of the JoinTextLineListItem for the given join.
     * 
     * @param pJoinLine
     *            HQL JOIN source code line for the given SQL join.
     * @param pJoinLevel
     *            Join level of the represented SQL join.
     */
    public JoinTextLineListItem(String pJoinLine, int pJoinLevel) {
        this.joinLine = pJoinLine;
        this.joinLevel = pJoinLevel;
    }

    /**
     * Getter of the HQL JOIN source code line for the given SQL join.
     * 
     * @return String with the HQL JOIN source code line for the given SQL join.
     */
    public final String getJoinLine() {
        return joinLine;
    }

    /**
     * Setter of the HQL JOIN source code line for the given SQL join.
     * 
     * @param pJoinLine
     *            String with the HQL JOIN source code line for the given SQL join.
     */
    public final void setJoinLine(String pJoinLine) {
        this.joinLine = pJoinLine;
    }

    /**
     * Getter of the join level of the represented SQL join.
     * 
     * @return int with the join level of the represented SQL join.
     */
    public final int getJoinLevel() {
        return joinLevel;
    }

    /**
     * Setter of the join level of the represented SQL join.
     * 
     * @param pJoinLevel
     *            int with the join level of the represented SQL join.
     */
    public final void setJoinLevel(int pJoinLevel) {
        this.joinLevel = pJoinLevel;
    }

    /**
     * Implements <code>compareTo</code> comparison of n <code>JoinTextLineListItem</code>instances.
     * 
     * @param obj
     *            Object to compare to.
     * @return int =0 if is equal, <0 if is smaller than, >0 if is greater than.
     */
    @Override
    public final int compareTo(Object obj) {
        // Any argument that is not a JoinTextLineListItem, including null (instanceof is false for
        // null), compares as equal and returns 0 instead of throwing.
        if (obj instanceof JoinTextLineListItem) {
            JoinTextLineListItem joinText = (JoinTextLineListItem) obj;
            // The level decides first, so an item at level 1 sorts before one at level 2 whatever
            // their texts are.
            if (this.getJoinLevel() > joinText.getJoinLevel()) {
                return 1;
            } else if (this.getJoinLevel() < joinText.getJoinLevel()) {
                return -1;
            } else {
                // When levels are equal, String.compareTo on the lines breaks the tie. For
                // example, level 2 "join a" sorts before level 2 "join b". A null line on either
                // item makes this throw NullPointerException.
                return this.getJoinLine().compareTo(joinText.getJoinLine());
            }
        } else {
            return 0;
        }
    }

    /**
     * Gets information of the JoinTextLineListItem instance.
     * 
     * @return String with information of the JoinTextLineListItem instance.
     */
    @Override
    public final String toString() {
        // Builds a debug form such as "JoinTextLineListItem [getJoinLevel()=2,
        // getJoinLine()=...]", reading the values through the getters.
        StringBuilder builder = new StringBuilder();
        builder.append("JoinTextLineListItem [getJoinLevel()=");
        builder.append(getJoinLevel());
        builder.append(", getJoinLine()=");
        builder.append(getJoinLine());
        builder.append("]");
        return builder.toString();
    }
}
