/*
 * Turns a QueryBean into an HQL query string by reading its selection items, distinct flag, search
 * filter, group-by list and order-by list and handing them in one call to a new HqlTranslator
 * built around the optional function translator. After each translation the builder keeps the set
 * of attributes that translator reported, so getProcessedAttributes only works after at least one
 * translateQueryToHqlQueryString call has completed, and before that it throws. The set is
 * overwritten by every call, so a builder reused for several queries reports the attributes of the
 * latest one only. Runtime failures during translation are logged and rethrown wrapped.
 */
package esac.archive.absi.modules.dl.querybuilder;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.dl.querybuilder.geometry.IQLFunctionTranslator;
import esac.archive.absi.modules.dl.querybuilder.translator.hql.HqlTranslator;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process a queryBean and builds the HQL sentence.
 *
 */
public class QueryBuilder {
	private static Log log = LogFactory.getLog(QueryBuilder.class);
	
	/**
	 * Reference to the function translator for the data location in which this connection is interested.
	 * The translator will return proper HQL strings.
	 */
	private IQLFunctionTranslator functionTranslator;	
	
	/** 
     * Enumerated type: list of possible values for StatementClause terms.
     *  
     */
    public enum StatementClause
      {
	    SELECT,		// select clause
	    FROM,		// from clause
	    WHERE,		// where clause	    
	    ORDER_BY,	// order by clause
        GROUP_BY,   // group by clause
      }

    /**
	 * Attributes used by the last call to translateQueryToHqlQueryString()
	 */
	private Set<Attribute> usedAttributes = null;
	
	
	/**
	 * No-argument class constructor.
	 * @note: if no function translator is supplied, then entity functions/geometrical conditions cannot be translated.
	 * @note: entity functions/geometrical statement can be generated without functions translator but then Hql Sentences
	 * containing those ones will be wrong and, therefore, consequent HQL query/queries will result in an exception.
	 */
	public QueryBuilder(){
		// A null translator is passed on as is to every HqlTranslator this builder creates.
		this.functionTranslator = null;
	}
	
	
	 /**
     * Constructor.
     * @param inputFunctionTranslator
     */
	public QueryBuilder(IQLFunctionTranslator inputFunctionTranslator){
		log.debug("Into QueryBuilder(" + inputFunctionTranslator + ")");
		this.functionTranslator = inputFunctionTranslator;
	}

    
    /**
     * Translates a queryBean to Hql Sentence
     * @param queryBean
     * @return String
     */
    public final String translateQueryToHqlQueryString(QueryBean queryBean) 
    {
    	// The try covers every step, including the null check below, so even the
    	// IllegalStateException for a null bean leaves this method wrapped in a
    	// RuntimeArchiveNestedException rather than as itself.
    	try{
			log.debug("Into QueryBuilder.translateQueryToHqlQueryString()");
			if(queryBean == null){
				throw new IllegalStateException("QueryBean is null!");
			}
			

			log.debug("QueryBean [" + queryBean + "]");
			String queryString = new String();

			
			//
	    	// Get Object/Attribute/Entity to return
	    	//
	    	log.debug("Identifying object/attribute/entity to return...");

	    	//Get selectionItems
	    	List<SelectionItem> selectionItems = queryBean.getSelectionItems();
	    	
			//Get distinct ones
			boolean selectDistinct = queryBean.isDistinct();

			//
			// Get Search Filter condition
			//
			Condition searchFilterCondition = queryBean.getSearchFilter();

            // Group-by
            List<ScalarItem> groupByList = queryBean.getGroupByList();

			// Order - By
            List<OrderBy> orderByList = queryBean.getOrderByList();
			
            // Create HQL translator
            HqlTranslator hqlTranslator = new HqlTranslator(this.functionTranslator);

            
            // Generate HQL statement
            queryString = hqlTranslator.generateHqlStatement(selectionItems, selectDistinct, searchFilterCondition, groupByList,orderByList);
            				
            // Get attributes used so far 
            usedAttributes = hqlTranslator.getUsedAttributes();


			// usedAttributes was set just before this point, so a following getProcessedAttributes
			// call sees this query's attributes; if generateHqlStatement throws, the value from
			// the previous successful call stays in place.
			log.debug("Returning Hql Query String Object [" + queryString + "]");
			return queryString.toString();
    	}
    	catch(RuntimeException e){
			log.error("RuntimeException in QueryBuilder.translateQueryToHqlQueryString()", e);
			// Every RuntimeException, whether from the translator or from the null check, reaches
			// the caller as the wrapping type, so callers must catch RuntimeArchiveNestedException
			// and inspect its cause.
			throw new RuntimeArchiveNestedException(e);
		}
	}
    
    
    /**
	 * Returns processed attributes (has to be called after queryBean processing)
	 * 
	 * @return Set<Attribute>  Processed attributes
	 * @throws IllegalStateException if queryBean hasn't been processed yet
	 */
	public final Set<Attribute> getProcessedAttributes() 
	{
		// Null here means no translation has finished yet; the set is returned as held, so changes
		// a caller makes to it are what later callers see until the next translation replaces it.
		if (usedAttributes == null) {
			throw new IllegalStateException("QueryBuilder not initialized:  No attributes processed so far.");
		}
		return usedAttributes;
	}

}
