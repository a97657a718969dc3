/*
 * Holds the naming state for one query translation. It turns UML entity and attribute names into
 * persistent class names, HQL aliases and alias-qualified column names by asking the MappingLoader
 * singleton. Along the way it records every join path with its alias, every entity that has no
 * path to the root, and every attribute touched. ScalarItemTranslator and HqlFunctionTranslator
 * feed it attributes and entities, and HqlFromStatementBuilder later reads the alias hash and the
 * disconnected-entity hash to emit joins and extra from items. That builder reads the maps as they
 * are when it runs, so anything registered afterwards does not reach the from clause. Nothing is
 * ever removed from these collections, so one instance serves a single query.
 */
package esac.archive.absi.modules.dl.querybuilder.translator;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.dl.querybuilder.xml.MappingLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the mappings between the different class names, tables and columns.
 */
public class NameRenderer 
{
    private static Log log = LogFactory.getLog(NameRenderer.class);
    
    /**
     * Starts false and is set true the first time a non-empty path is turned into aliases; no
     * shown code sets it back to false.
     */
    private Boolean aliasNeeded;
	// <path, alias> example: <observation.plan, observationPlan>
    private HashMap<String, String> aliasHash = new HashMap<>();

    // <entityName, alias> example: <ObsTarget,obsTarget>
    private HashMap<String, String> disconnectedEntitiesHash = new HashMap<>();

    /**
     * Collects every attribute met while translating, either singly or as all attributes of an
     * entity; as a set, repeats collapse according to Attribute's equality.
     */
    private Set<Attribute> usedAttributes;

    /**
     * Latches to true once any recorded entity has a parent UML class and stays true for the life
     * of the instance.
     */
    private Boolean inheritanceWarning;

    
    public NameRenderer() 
    {
        this.aliasNeeded = Boolean.FALSE;
        this.usedAttributes = new HashSet<Attribute>();
        this.inheritanceWarning = Boolean.FALSE;
    }
    
    /**
     * 
     * @param attribute
     * @param rootEntityName (raw UML class name)
     * @return
     */
    public final String translateAttributeIntoDbColumn(AttributeItem attribute, String rootEntityName) {
        // Gets the column name from MappingLoader, then qualifies it with the alias of the
        // attribute's entity relative to the root, which also registers any join path or
        // disconnected entity. Example: an attribute reached through path steps a and b gets alias
        // ab, so the result is ab followed by a dot and the column name.
        log.debug("Into NameRenderer.translateAttributeIntoDbColumn(" + attribute + ")");

        // Translation into DB Column
        // NOTE - The next method will apply inheritance if needed
        String dbColumnName = MappingLoader.getInstance().getDbColumnNameFromUmlAttribute(attribute.getEntity().getEntityName(), attribute.getAttributeName());
        
        // Add alias before the column
        String alias = addEntityAliasToAliasHash(attribute.getEntity().getEntityName(), rootEntityName);
        // The guard leaves the bare column name whenever no alias comes back.
        if (alias != null)
        	dbColumnName = alias + "." + dbColumnName;
        
        // Adding used attribute
        addToUsedAttributes(attribute);

        log.debug("End of NameRenderer.translateAttributeIntoDbColumn(" + attribute + ")" + "-> [" + dbColumnName + "]");
        return dbColumnName;
    }

    /**
     *
     * @param newEntity
     * @param rootEntityName (raw UML Class name)
     * @return
     */
    public final String addEntityAliasToAliasHash(IEntity newEntity, String rootEntityName) {
        // Records all of the entity's attributes, and may raise the inheritance warning, before
        // the name-based overload works out the alias.
        addToUsedAttributes(newEntity);
        return addEntityAliasToAliasHash(newEntity.getEntityName(), rootEntityName);
    }

    @Deprecated // TODO: Work with alias but not using inheritance.
    /**
     * Applies inheritance to select the correct path if needed.
     */
    private String applyInheritanceToEntityName(String inputEntityName) {
        // Inheritance needs to alter this class
        String parentUmlClass = this.getParentUmlClass(inputEntityName);
        if (parentUmlClass != null) {
            log.debug("Changing entity name [" + inputEntityName + "]" + " for [" + parentUmlClass + "]" + " due to inheritance to select the alias and the joins...");
            return parentUmlClass;
        } else
            return inputEntityName;
    }


    /**
     * Takes an inputEntityName (raw UML class name) and returns its new generated alias calculating the path array.
     * If there is no path array, it returns the entity alias and registers the entity as disconnected.
     * Otherwise it creates aliases in case they don't exist.
     * @param inputEntityName
     * @param rootEntityName
     * @return
     */
    public final String addEntityAliasToAliasHash(String inputEntityName, String rootEntityName) {
        // There are three cases. The root itself gets its class-name alias and no join. An entity
        // with no path from the root gets its own alias and is listed as disconnected. Otherwise
        // every prefix of the path is registered as a join, and the alias of the full path is
        // returned.
        log.debug("Into NameRenderer.addEntityAliasToAliasHash(" + inputEntityName + "," + rootEntityName + ")");

        String alias = null;

        // Comparison is by raw UML name, so the root never goes into the alias hash and is emitted
        // only as the main from item.
        if (inputEntityName.equals(rootEntityName)) { // Check if equals to root entity
            alias = translateEntityNameIntoDbTableClassAlias(rootEntityName);
        }
        else {
            // Getting path array between newEntity and rootEntity
            List<String> pathArray = MappingLoader.getInstance().getShortestPathBetweenTwoEntities(rootEntityName, inputEntityName);
            if ((pathArray == null) || (pathArray.size() == 0)) {
                // If no path array is found...
                // Currently if there is no path between 2 entities, we generate a new entity with no joins generating a cartesian product.
                // TODO: Should we check the option strictNavigability=false in order to do this?
                log.warn("No Path Array found between [" + rootEntityName + "] and [" + inputEntityName + "]...");
                alias = translateEntityNameIntoDbTableClassAlias(inputEntityName);
                // We add it into the list of non-joined entities to added them later on the from statement.
                disconnectedEntitiesHash.put(translateEntityNameIntoDbTableClass(inputEntityName), alias);
            }
            else {
                // Get alias
                alias = addAliasesToAliasHash(pathArray);

            }

            log.debug("Adding alias [" + alias + "] to alias list...");
        }

        return alias;
    }

    /**
     * Returns the direct parent Class (inheritance)
     * @param umlClassName
     * @return
     */
    public final String getParentUmlClass(String umlClassName) {
        // A null result means the class has no parent; both addToUsedAttributes overloads rely on
        // that null to leave the warning unset.
        return MappingLoader.getInstance().getParentUmlClass(umlClassName);
    }

    /**
     * Unlike the name-based variant, this records the entity's attributes after the lookup, so a
     * lookup that throws records nothing.
     */
    public final String translateEntityIntoDbTablePackagePlusClass(IEntity entity) {
        String className = translateEntityNameIntoDbTablePackagePlusClass(entity.getEntityName());
        addToUsedAttributes(entity);
        return className;
    }

    /**
     * From a UML Class name
     * Gets the associated class on the DB classpath.
     * @param entityName
     * @return
     */
    public final String translateEntityNameIntoDbTablePackagePlusClass(String entityName) {
        log.debug("Into NameRenderer.translateEntityIntoDbTablePackagePlusClass(" + entityName + ")");
        // Any exception from the mapping lookup is rethrown as IllegalArgumentException that names
        // the entity and keeps the cause.
        try {
            // Map UML used class to table if needed
            String className = MappingLoader.getInstance().getPersistentClassNameFromUmlClass(entityName); 

            log.debug("Final class name [" + className + "]");
            return className;

        } catch (Exception cnf) {
            throw new IllegalArgumentException("Entity not found in database [" + entityName + "]", cnf);
        }
    }

    public final String translateEntityIntoDbTableClass(IEntity entity) {
        String dbTableClassName = translateEntityNameIntoDbTableClass(entity.getEntityName());
        addToUsedAttributes(entity);
        return dbTableClassName;
    }
    
    public final String translateEntityNameIntoDbTableClass(String entityName) {
        log.debug("Into translateEntityIntoDbTableClass(" + entityName + ")");
        String packagePlusClassName = translateEntityNameIntoDbTablePackagePlusClass(entityName);

        // Keeps the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
        // is kept. Example: a.b.ObsPlan gives ObsPlan.
        int lastPackageStringIndex = packagePlusClassName.lastIndexOf(".");
        String className = packagePlusClassName.substring(lastPackageStringIndex + 1, packagePlusClassName.length());

        return className;
    }
    
    /**
     * Resolves the same alias the name-based variant gives and additionally marks all the entity's
     * attributes as used.
     */
    public final String translateEntityIntoDbTableClassAlias(IEntity entity) {
        String dbTableClassAlias = translateEntityNameIntoDbTableClassAlias(entity.getEntityName());
        addToUsedAttributes(entity);
        return dbTableClassAlias;
    }
    
    /**
     * Translate Entity name into the HQL Class name alias
     */
    public final String translateEntityNameIntoDbTableClassAlias(String entityName) {
        log.debug("Into translateEntityIntoDbTableClassAlias(" + entityName + ")");
        String dbTableClass = translateEntityNameIntoDbTableClass(entityName);
        return convertToAlias(dbTableClass);
    }

    private String convertToAlias(String inputName) {
        // Only the first character is lowercased, so ObservationEvent becomes observationEvent. An
        // empty name makes charAt throw StringIndexOutOfBoundsException.
        char firstChar = inputName.charAt(0);
        char firstCharLowercase = Character.toLowerCase(firstChar);
        String alias = firstCharLowercase + inputName.substring(1, inputName.length());

        return alias;
    }

    /**
     * Adds aliases to the aliasHash.
     * TODO: Review it the the system uses the mappings linked.
     * @param pathArray
     * @return
     */
    private String addAliasesToAliasHash(List<String> pathArray) {
        log.debug("Into NameRenderer.addAliasesToAliasHash()");

        // Builds each prefix of the path twice: dotted, as the key, and concatenated, as the
        // alias. Every prefix is stored so that intermediate joins exist too. Example: steps a, b,
        // c store a to a, a.b to ab and a.b.c to abc, and the method returns abc.
        String mainPath = "";
        String mainAlias = "";

        setAliasNeeded(Boolean.TRUE);

        for (int i = 0; i < pathArray.size(); i++) {
            
        	// Get path step
            String path = pathArray.get(i);
            
            // Add path step to alias and path
            if (i == 0) {
                mainPath = path; // Update main path
                mainAlias = path;
            }
            else {
                mainPath += "." + path; // Update main path
                mainAlias += path;
            }

            // Putting an existing key stores the identical alias again, so prefixes shared by
            // different paths end up stored only once.
            aliasHash.put(mainPath, mainAlias);
        }

        log.debug("End of NameRenderer.addAliasesToAliasHash()" + " -> [" + mainAlias + "]");
        return mainAlias;
    }

    private void setAliasNeeded(Boolean inputAliasNeeded) {
        this.aliasNeeded = inputAliasNeeded;
    }

    public final Boolean getAliasNeeded() {
        return aliasNeeded;
    }

    /**
     * Returns the live map rather than a copy, and HqlFromStatementBuilder iterates it directly.
     */
    public final HashMap<String,String> getAliasHash() {
        return this.aliasHash;
    }

    public final HashMap<String,String> getDisconnectedEntitiesHash() {
        return this.disconnectedEntitiesHash;
    }


    /**
     * Adds the attribute to the used list. If the class is a child class, then it also sets the inheritance warning.
     * @param attribute
     */
    private void addToUsedAttributes(Attribute attribute) {
        // Once the warning is set, every later call skips the parent lookup.
        this.usedAttributes.add(attribute);

        if (this.inheritanceWarning == false) {
            // Check if we need to raise a warning related to some current limitations on the string generation for the current queries
            String parentUmlClass = getParentUmlClass(attribute.getEntity().getEntityName());
            if (parentUmlClass != null) {
                this.inheritanceWarning = Boolean.TRUE;
            }
        }
    }

    /**
     * Adds all the attributes from the entity. If the class is a child class, then it also sets the inheritance warning.
     * @param entity
     */
    private void addToUsedAttributes(IEntity entity) {
        // Adds every attribute of the entity, not only those the query references, so the used set
        // can be wider than the query text.
        this.usedAttributes.addAll(entity.getAttributes());

        if (this.inheritanceWarning == false) {
            // Check if we need to raise a warning related to some current limitations on the string generation for the current queries
            String parentUmlClass = getParentUmlClass(entity.getEntityName());
            if (parentUmlClass != null) {
                this.inheritanceWarning = Boolean.TRUE;
            }
        }
    }

    public final Set<Attribute> getUsedAttributes() {
        return usedAttributes;
    }

    public final Boolean getInheritanceWarning() {
        return inheritanceWarning;
    }
}
