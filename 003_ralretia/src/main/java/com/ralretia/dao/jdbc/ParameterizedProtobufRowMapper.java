package com.ralretia.dao.jdbc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistry.ExtensionInfo;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Maps one result row to a protobuf message by column name. Column paths use "__" for nested
 * fields, a trailing digit for a repeated element and "[name]" for an extension.
 */
public class ParameterizedProtobufRowMapper<T> implements RowMapper<T> {

	private static final Logger log = LoggerFactory.getLogger(ParameterizedProtobufRowMapper.class);
	
	private GeneratedMessage.Builder  builder;
	
	/** Extension registry for PB extensions look up purpose */ 
	private ExtensionRegistry registry;
	
	@SuppressWarnings("unchecked")
	public T mapRow(ResultSet rs, int rowNum) throws SQLException {
		// Each row starts from a clone, so the configured builder is never filled and rows do not
		// leak into each other.
		Message.Builder rootbuilder = builder.clone();
    	
		ResultSetMetaData rsmd = rs.getMetaData();
    	int columnCount = rsmd.getColumnCount();

    	for (int index = 1; index <= columnCount; index++) {
    		
    		String column = JdbcUtils.lookupColumnName(rsmd, index);

    		Object data = rs.getObject(column);

    		// NULL columns are skipped, leaving the field at its default or unset.
    		if(data == null) {
    			continue;
    		}
    		
    		javaObjectToPB(column, data, rootbuilder);
    		
    	}

		return (T) rootbuilder.build();		
	}
	
	
	/**
	 * Transforms the content of the provided Map into a PB message. Values
	 * of the map have the specific types as defined by the column of a JDBC result set.
	 */
	@SuppressWarnings("unchecked")
	public T mapRow(Map<String,Object> rs) {
		Message.Builder rootbuilder = builder.clone();
    	for(Entry<String, Object> r: rs.entrySet()) {
    		String column = r.getKey();
    		Object data = r.getValue();
    		if(data == null) {
    			continue;
    		}
    		javaObjectToPB(column, data, rootbuilder);
    	}
		return (T) rootbuilder.build();	
	}
	
	
	/**
	 * Parses path for fields: path is written as A column name where sub fields are separated with double underscore.
	 * Ex: A__Sub1__Value  will find Field A, Field Sub1 within field A, and set field Value within Sub1
	 */
	private void javaObjectToPB(String path, Object o, Message.Builder builder) {
		
		// Splits the path : if the path is like A__Sub__Value it will be split into [A, Sub, Value]
		// if path is a single element then splitted will have only one element
		Descriptor descriptor = builder.getDescriptorForType();
		ExtensionInfo extension = null;
		
		String originalName;
		
		// An empty path yields no elements and is ignored.
		List<String> subpath = new ArrayList<String>(Arrays.asList(StringUtils.splitByWholeSeparator(path, "__")));

		if(subpath.size() < 1) {
			return;
		}
		
		// Gets the root field
		String fieldName = subpath.remove(0); // If splitted is A__SubField then fieldName will be A
		originalName = fieldName;

		FieldDescriptor field = null;
		
		// parent keeps the raw name with its digit, which later gives the repeated-element
		// position.
		String parent = fieldName;
		// "Item2" is looked up as field "Item". If that fails, the raw name "Item2" is tried
		// below.
		if(fieldName.matches("^.*\\d+$")) {
			// If the field name ends with a numeric value get the field without that number
			fieldName = fieldName.replaceFirst("^(.*?)\\d+$", "$1");
			field = descriptor.findFieldByName(fieldName);
		} else if(fieldName.startsWith("[")) {
			// "[pkg.ext]" is looked up as "pkg.ext". The registry must be set first, and the
			// extension must extend this message type.
			extension = this.registry.findExtensionByName(fieldName.substring(1, fieldName.length() - 1));
			if (extension == null) {
				throw new RuntimeException("Extension \"" + fieldName + 
						"\" not found in the ExtensionRegistry.");
			}
			if (extension.descriptor.getContainingType() != descriptor) {
				throw new RuntimeException("Extension \"" + fieldName + "\" does not extend message " +
						"type \"" + descriptor.getFullName() + "\".");
			}
			field = extension.descriptor;
		} 
		if(field == null) {
			fieldName = originalName; 
			// If the name is not found with a trailing index, re do the search with original name
			field = descriptor.findFieldByName(fieldName);
			if(field == null) {
				throw new RuntimeException("Field not found: " + fieldName);
			}
		}
		
		// The remaining path, rejoined with "__", is resolved against the sub message.
		javaTypeToProtobuf(parent, StringUtils.join( subpath.toArray(new String[] {}), "__"), o, field, builder, extension );
	}

	/**
	 * Converts the provided Java object into a PB object and stores the result into given field (can be a repeated field for instance)
	 */
	private void javaTypeToProtobuf(String parent, String subpath, Object object, FieldDescriptor field,
			Message.Builder builder, ExtensionInfo extension) {
		
		switch (field.getJavaType()) {
		case STRING: {
			// A timestamp is formatted through a Joda time
			if(object instanceof java.sql.Timestamp) {
				long milliseconds = ((Timestamp) object).getTime();
				DateTime dt = new DateTime(milliseconds);
				object = dt.toString("yyyy-MM-dd HH:mm:ss");
			}
			String aString = object.toString();
			if(field.isRepeated()) {
				builder.addRepeatedField(field, aString);
			} else {
				builder.setField(field,aString);
			}
			break;
		}
		case INT:
			int anInt = 0;
			if(object instanceof String) {
				try {
					anInt = Integer.parseInt((String) object);
				} catch (NumberFormatException nfe) {
					throw new RuntimeException("Expected int value for field " + field.getFullName());
				}
			} else if(object instanceof Integer) {
				anInt = (Integer) object;
			} else if(object instanceof Long) {
				// Long values are narrowed to int
				anInt = ((Long) object).intValue();
			} else {
				throw new RuntimeException("Expected int value for field " + field.getFullName() + " got an " + object.getClass());
			}
			if(field.isRepeated()) {
				builder.addRepeatedField(field, anInt);
			} else {
				builder.setField(field,anInt);
			}
			break;
		case FLOAT:
			// Only String and Float are accepted. A Double, BigDecimal or other JDBC type throws.
			float aFloat = 0;
			if(object instanceof String) {
				try {
					aFloat = Float.parseFloat((String) object);
				} catch (NumberFormatException nfe) {
					throw new RuntimeException("Expected float value for field " + field.getFullName());
				}
			} else if(object instanceof Float) {
				aFloat = (Float) object;
			} else {
				throw new RuntimeException("Expected float value for field " + field.getFullName());
			}
			if(field.isRepeated()) {
				builder.addRepeatedField(field, aFloat);
			} else {
				builder.setField(field,aFloat);
			}
			break;
		case BOOLEAN:
			boolean aBoolean = false;
			if(object instanceof String) {
				try {
					// parseBoolean returns true only for "true", ignoring case. Any other string
					// gives false.
					aBoolean = Boolean.parseBoolean((String) object);
				} catch (NumberFormatException nfe) {
					throw new RuntimeException("Expected boolean value for field " + field.getFullName());
				}
			} else if(object instanceof Number) {
				// Considers 1 true and anything an false (0 for instance)
				aBoolean = ((Number) object).intValue() == 1 ? true : false;
			} else if(object instanceof Boolean) {
				aBoolean = (Boolean) object;
			} else {
				throw new RuntimeException("Expected float value for field " + field.getFullName());
			}
			if(field.isRepeated()) {
				builder.addRepeatedField(field, aBoolean);
			} else {
				builder.setField(field,aBoolean);
			}
			break;
		case MESSAGE: 
			// Create a new instance of the message type for the field, this is the sub field message.
			// The sub field can be regular field, one that comes from an extension or a repeated field.
			Message.Builder subBuilder = null;
			if(extension == null) {
				subBuilder = builder.newBuilderForField(field);
			} else {
				// If the field is an extension, then retrieves the sub message descriptor in the extension info
				subBuilder = extension.defaultInstance.newBuilderForType();
			}
			// Recurses on the remaining path, so "A__B__C" fills C inside B inside A.
			javaObjectToPB(subpath, object, subBuilder);
			// buildPartial lets a sub message lack required fields that later columns may fill.
			Message aMessage = subBuilder.buildPartial();
			if(field.isRepeated()) {
				int ordinal = 0;
				// The digit at the end of the raw name picks the element, e.g. "Item2" targets
				// position 2.
				if(parent.matches("^.*\\d+$")) {
					ordinal = Integer.parseInt(parent.replaceFirst("^.*?(\\d+)$", "$1"));					
				}
				// A position past the end appends, so index 5 on a two-element list lands at
				// position 2. Columns for new elements should therefore arrive in increasing index
				// order.
				if(ordinal >= builder.getRepeatedFieldCount(field)) {
					builder.addRepeatedField(field, aMessage);
				} else {
					// Ok, there is already something at that position. Is it the same object or a new one ?
					// TODO: should we check if it exists, add it if not with a method isAlreadyInField like ?
					Message m = (Message) builder.getRepeatedField(field, ordinal);
					Message n =  m.toBuilder().mergeFrom(aMessage).buildPartial();
					builder.setRepeatedField(field, ordinal, n);
				}
			} else {
				// Merges the new sub message into the one already held by the field
				Message m = (Message) builder.getField(field);
				// Because of this merge, several columns such as A__x and A__y fill the same sub
				// message.
				Message n =  m.toBuilder().mergeFrom(aMessage).buildPartial();
				builder.setField(field, n);
			}
			
			break;
		case ENUM:
			if(!(object instanceof String)) {
				throw new RuntimeException("Expected string value");
			}
			// Tries the exact name first, then the uppercase form, so "red" matches RED.
			EnumValueDescriptor anEnum = field.getEnumType().findValueByName((String) object);
			if(anEnum == null) {
				anEnum = field.getEnumType().findValueByName(((String) object).toUpperCase());
			}
			if(anEnum == null) {
				throw new RuntimeException("Expected ENUM value for field " + field.getFullName() + " but all I got was this loosy '" + object + "'");
			}
			if(field.isRepeated()) {
				builder.addRepeatedField(field, anEnum);
			} else {
				builder.setField(field, anEnum);
			}
			break;
		case DOUBLE: {
			// Only String and numeric types are accepted. Other types throw.
			double aDouble = 0;
			if(object instanceof String) {
				try {
					aDouble = Double.parseDouble((String) object);
				} catch (NumberFormatException nfe) {
					throw new RuntimeException("Expected double value for field " + field.getFullName());
				}
			} else if(object instanceof Float) {
				aDouble = (Float) object;
			} else if(object instanceof Number) {
				aDouble = ((Number) object).doubleValue();
			} else {
				throw new RuntimeException("Expected double value for field " + field.getFullName());
			}
			if(field.isRepeated()) {
				builder.addRepeatedField(field, aDouble);
			} else {
				builder.setField(field,aDouble);
			}
			break;
		}
		default:
			throw new RuntimeException(field.getJavaType().name() + " is NOT supported");
			
		}	
	}


	/**
	 * Converts a database column named like (for example) successfulBets into fielName like SuccessfulBets
	 */
	public String columnToField(String name) {
		StringBuffer result = new StringBuffer();
		if(name != null && name.length() > 0) {
			// For example, "_successful_bets_" becomes "SuccessfulBets" and "a_b__c_d" becomes
			// "AB_CD". Null or empty input gives "".
			String[] names = StringUtils.stripStart(StringUtils.stripEnd(name, "_"), "_").split("__");
			for(int i = 0; i < names.length ; i++) {
				String[] camel = names[i].split("_");
				for(int j = 0; j < camel.length; j++) {
					result.append(StringUtils.capitalize(StringUtils.stripStart(StringUtils.stripEnd(camel[j], "_"), "_")));	
				}
				if(i < names.length -1) {
					result.append("_");
				}
			}
		}
		return result.toString();
	}

	/**
	 * Factory method to create a new {@link ParameterizedProtobufRowMapper}.
	 * 
	 * @param d
	 *            the PB builder of the type to map.
	 * @return a new {@link ParameterizedProtobufRowMapper}.
	 */
	public static <T> ParameterizedProtobufRowMapper<T> newInstance(GeneratedMessage.Builder d) {

		// The given builder serves as the template cloned for every row.
		ParameterizedProtobufRowMapper<T> newInstance = new ParameterizedProtobufRowMapper<T>();
		newInstance.setMappedClass(d);
		return newInstance;
	}

	/**
	 * @return the builder of the mapped PB type
	 */
	public GeneratedMessage.Builder getMappedClass() {
		return builder;
	}

	/**
	 * @param builder
	 *            the builder of the mapped PB type
	 */
	public void setMappedClass(GeneratedMessage.Builder builder) {
		this.builder = builder;
	}


	/**
	 * Sets the extension registry used to look up extensions.
	 * 
	 * @param registry
	 *            a registry instance
	 */
	public void setRegistry(ExtensionRegistry registry) {
		this.registry = registry;
	}


}
