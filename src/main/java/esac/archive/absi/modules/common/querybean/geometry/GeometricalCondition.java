/*
 * Relates a sky shape to the position of an entity with a pgSphere operator, for example "the
 * circle contains the target's position". The operator's text is the pgSphere operator.
 */
package esac.archive.absi.modules.common.querybean.geometry;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.EntityItem;

/**
 * Geometrical condition.
 */
public class GeometricalCondition extends Condition {

    /**
     * Geometrical operators, shown as their pgSphere operator text.
     */
    public enum Operator {
        /** The shape contains the entity's position. */
        CONTAINS("~"),
        /** The shape and the entity's region overlap. */
        INTERSECTS("&&");

        /** pgSphere operator text. */
        private final String text;

        /**
         * Constructor.
         * 
         * @param inputText
         *            pgSphere operator text.
         */
        Operator(String inputText) {
            this.text = inputText;
        }

        /**
         * String representation: the pgSphere operator text.
         * 
         * @return String with the operator text.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /** Shape of the condition. */
    private IShape leftOperand;
    /** Operator of the condition. */
    private Operator operator;
    /** Entity whose position is tested. */
    private EntityItem rightOperand;

    /**
     * Constructor.
     * 
     * @param inputLeftOperand
     *            Shape of the condition.
     * @param inputOperator
     *            Operator of the condition.
     * @param inputRightOperand
     *            Entity whose position is tested.
     */
    public GeometricalCondition(IShape inputLeftOperand, Operator inputOperator, EntityItem inputRightOperand) {
        this.leftOperand = inputLeftOperand;
        this.operator = inputOperator;
        this.rightOperand = inputRightOperand;
    }

    /**
     * Getter for the shape.
     * 
     * @return IShape of the condition.
     */
    public final IShape getLeftOperand() {
        return leftOperand;
    }

    /**
     * Getter for the operator.
     * 
     * @return Operator of the condition.
     */
    public final Operator getOperator() {
        return operator;
    }

    /**
     * Getter for the entity.
     * 
     * @return EntityItem whose position is tested.
     */
    public final EntityItem getRightOperand() {
        return rightOperand;
    }
}
