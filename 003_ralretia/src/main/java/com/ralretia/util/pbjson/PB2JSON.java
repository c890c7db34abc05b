/*
 * Reading buffers the whole text and parses it with the private Parser into maps, lists and
 * JsonNumber leaves; mergeObject then walks each map against the builder's descriptor, and
 * toFieldValue turns each leaf into the Java type the field takes, recursing for sub-messages.
 * Writing goes the other way: writeMessage walks the set fields into a StringBuilder, writeValue
 * formats each value and writeString escapes text, and only then is the result handed to the
 * writer.
 */
package com.ralretia.util.pbjson;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts protobuf messages to JSON and back, field by field through the message descriptors.
 * <ul>
 * <li>A message is an object whose keys are the field names as written in the .proto file (an
 * extension goes under its full name); a repeated field is an array; only fields that are set are
 * written.</li>
 * <li>An enum value is its name; bytes are Base64; 64-bit and unsigned numbers are written as
 * plain (unsigned) numbers.</li>
 * <li>When reading, unknown keys and null values are skipped, a number may come as a string (and
 * a string field may take a number), an enum may come as its name in any case ("western" for
 * WESTERN, as the web services write it) or as its number, and a single value stands for a
 * one-element array.</li>
 * </ul>
 */
public class PB2JSON {

	private PB2JSON() {
	}

	/**
	 * Reads one JSON object into a new message of the class.
	 */
	public static <T extends Message> T jsonToProtobuf(Class<T> cls, Reader reader) throws PBJSONException {
		Message.Builder builder;
		try {
			// Calls the generated static newBuilder of the message class by reflection; a class
			// without one ends up in the catch.
			builder = (Message.Builder) cls.getMethod("newBuilder").invoke(null);
		} catch (Exception e) {
			throw new PBJSONException("not a protobuf message class: " + cls.getName(), e);
		}
		merge(reader, null, builder);
		try {
			// Errors from merge already carry the field path; build then checks required fields,
			// and its failure becomes a PBJSONException.
			return cls.cast(builder.build());
		} catch (UninitializedMessageException e) {
			throw new PBJSONException(e.getMessage(), e);
		}
	}

	/**
	 * Reads one JSON object into the builder. The registry, when given, resolves the keys that
	 * name extensions.
	 */
	public static void merge(Reader reader, ExtensionRegistry registry, Message.Builder builder) throws PBJSONException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		try {
			int n;
			// Reads until -1; the whole text is held in memory before parsing, and the reader is
			// not closed here.
			while ((n = reader.read(buf)) >= 0) {
				text.append(buf, 0, n);
			}
		} catch (IOException e) {
			throw new PBJSONException("cannot read JSON: " + e.getMessage(), e);
		}
		Object value = new Parser(text).parseDocument();
		// A top-level array, string or number is rejected, and so is a document that is just null.
		if (!(value instanceof Map))
			throw new PBJSONException("JSON text is not an object");
		mergeObject(asObject(value), registry, builder);
	}

	/**
	 * Writes the message as indented JSON, then flushes the writer.
	 */
	public static void protobufToJson(Message message, Writer writer) throws IOException {
		protobufToJson(message, writer, true);
	}

	/**
	 * Writes the message as JSON, indented or on one line, then flushes the writer.
	 */
	public static void protobufToJson(Message message, Writer writer, boolean indent) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Depth 0 starts indented output; -1 makes every newLine call a no-op, giving one line.
		writeMessage(message, sb, indent ? 0 : -1);
		// Everything is built in memory first, so the writer gets nothing if formatting throws.
		writer.write(sb.toString());
		writer.flush();
	}

	// ---------------------------------------------------------------- JSON to protobuf

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asObject(Object value) {
		return (Map<String, Object>) value;
	}

	private static void mergeObject(Map<String, Object> object, ExtensionRegistry registry, Message.Builder builder) throws PBJSONException {
		Descriptors.Descriptor type = builder.getDescriptorForType();
		for (Map.Entry<String, Object> e : object.entrySet()) {
			FieldDescriptor field = type.findFieldByName(e.getKey());
			Message extensionDefault = null;
			// The extension is taken only when its containing type is this message's type, so a
			// name registered for another message is skipped like any unknown key.
			if (field == null && registry != null) {
				ExtensionRegistry.ExtensionInfo info = registry.findExtensionByName(e.getKey());
				if (info != null && info.descriptor.getContainingType() == type) {
					field = info.descriptor;
					extensionDefault = info.defaultInstance;
				}
			}
			if (field == null || e.getValue() == null)
				continue;
			try {
				if (field.isRepeated()) {
					// A lone value is wrapped, so "3" and ["3"] both add one element; null
					// elements inside an array are skipped.
					List<?> values = (e.getValue() instanceof List) ? (List<?>) e.getValue() : Collections.singletonList(e.getValue());
					for (Object v : values) {
						if (v != null)
							builder.addRepeatedField(field, toFieldValue(field, v, registry, builder, extensionDefault));
					}
				}
				else {
					// setField replaces, so merging into a builder that already holds the field
					// overwrites it; repeated fields append instead.
					builder.setField(field, toFieldValue(field, e.getValue(), registry, builder, extensionDefault));
				}
			} catch (PBJSONException pe) {
				// Prefixing the field name at each level of recursion builds a path such as "seat:
				// player: x is not a number", and the original cause is kept.
				throw new PBJSONException(field.getName() + ": " + pe.getMessage(), pe.getCause());
			} catch (RuntimeException re) {
				// Runtime failures from the conversions (a float parse, a Base64 decode, an enum
				// number parse) are reported the same way, with the field name.
				throw new PBJSONException(field.getName() + ": " + re.getMessage(), re);
			}
		}
	}

	private static Object toFieldValue(FieldDescriptor field, Object v, ExtensionRegistry registry, Message.Builder parent, Message extensionDefault) throws PBJSONException {
		switch (field.getJavaType()) {
		case INT: {
			BigInteger i = toInteger(v);
			boolean unsigned = field.getType() == FieldDescriptor.Type.UINT32 || field.getType() == FieldDescriptor.Type.FIXED32;
			// For int32, 2147483648 has bitLength 32 and is rejected while -2147483648 has 31 and
			// passes; for uint32, 4294967295 (bitLength 32) passes and intValue stores it as -1,
			// which writeValue prints back as 4294967295.
			if (unsigned ? (i.signum() < 0 || i.bitLength() > 32) : i.bitLength() > 31)
				throw new PBJSONException(v + " is out of range");
			return Integer.valueOf(i.intValue());
		}
		case LONG: {
			BigInteger i = toInteger(v);
			boolean unsigned = field.getType() == FieldDescriptor.Type.UINT64 || field.getType() == FieldDescriptor.Type.FIXED64;
			// Same scheme at 64 bits: a uint64 up to 18446744073709551615 is accepted and held as
			// the matching negative long.
			if (unsigned ? (i.signum() < 0 || i.bitLength() > 64) : i.bitLength() > 63)
				throw new PBJSONException(v + " is out of range");
			return Long.valueOf(i.longValue());
		}
		case FLOAT:
			// Goes through text, so a quoted "1.5" or "NaN" is accepted as well as a bare number.
			return Float.valueOf(Float.parseFloat(toText(v)));
		case DOUBLE:
			return Double.valueOf(Double.parseDouble(toText(v)));
		case BOOLEAN:
			if (v instanceof Boolean)
				return v;
			// Only these exact lower-case strings; "TRUE" or 1 fail.
			if ("true".equals(v) || "false".equals(v))
				return Boolean.valueOf((String) v);
			throw new PBJSONException(v + " is not a boolean");
		case STRING:
			return toText(v);
		case BYTE_STRING:
			// Uses the basic decoder, so unlike Base64.decode in this package, line breaks in the
			// text fail.
			return ByteString.copyFrom(java.util.Base64.getDecoder().decode(toText(v)));
		case ENUM: {
			String name = toText(v);
			// Lookup order: exact name, then the first name equal ignoring case, then, for a bare
			// number or a digit string, the enum number.
			EnumValueDescriptor value = field.getEnumType().findValueByName(name);
			if (value == null) {
				for (EnumValueDescriptor candidate : field.getEnumType().getValues()) {
					if (candidate.getName().equalsIgnoreCase(name)) {
						value = candidate;
						break;
					}
				}
			}
			if (value == null && (v instanceof JsonNumber || name.matches("-?\\d+")))
				value = field.getEnumType().findValueByNumber(Integer.parseInt(name));
			if (value == null)
				throw new PBJSONException("no value " + name + " in " + field.getEnumType().getName());
			return value;
		}
		case MESSAGE:
		default: {
			if (!(v instanceof Map))
				throw new PBJSONException(v + " is not an object");
			// For an extension the sub-builder comes from the registry's default instance; a
			// normal field asks the parent builder.
			Message.Builder sub = (extensionDefault != null) ? extensionDefault.newBuilderForType() : parent.newBuilderForField(field);
			mergeObject(asObject(v), registry, sub);
			// buildPartial, so a missing required field does not fail at this level.
			return sub.buildPartial();
		}
		}
	}

	private static String toText(Object v) throws PBJSONException {
		if (v instanceof String)
			return (String) v;
		// Numbers and booleans become their text, so a string field given 42 stores "42"; objects,
		// arrays and null fail.
		if (v instanceof JsonNumber || v instanceof Boolean)
			return v.toString();
		throw new PBJSONException(v + " is not a plain value");
	}

	private static BigInteger toInteger(Object v) throws PBJSONException {
		try {
			// BigDecimal accepts forms like "1e3" and "5.0", and toBigIntegerExact keeps them only
			// when they are whole: 1e3 gives 1000, while 1.5 throws ArithmeticException.
			return new BigDecimal(toText(v).trim()).toBigIntegerExact();
		} catch (ArithmeticException e) {
			throw new PBJSONException(v + " is not a whole number");
		} catch (NumberFormatException e) {
			throw new PBJSONException(v + " is not a number");
		}
	}

	/**
	 * A JSON number, kept as written so that no precision is lost before the field type is known.
	 */
	private static class JsonNumber {
		/**
		 * Text as written, already checked by BigDecimal in parseNumber.
		 */
		private final String fText;

		JsonNumber(String text) {
			fText = text;
		}

		@Override
		public String toString() {
			return fText;
		}
	}

	/**
	 * Parses JSON text into maps (keys in order), lists, strings, JsonNumbers, booleans and nulls.
	 */
	private static class Parser {
		private final CharSequence fText;
		/**
		 * Index of the next unread character; methods only move it forward.
		 */
		private int fPos;

		Parser(CharSequence text) {
			fText = text;
		}

		Object parseDocument() throws PBJSONException {
			Object value = parseValue();
			skipSpace();
			// Only whitespace may follow the value, so "{} {}" fails.
			if (fPos < fText.length())
				throw error("unexpected text after the end");
			return value;
		}

		private PBJSONException error(String message) {
			return new PBJSONException("JSON: " + message + " at character " + fPos);
		}

		private void skipSpace() {
			while (fPos < fText.length() && Character.isWhitespace(fText.charAt(fPos)))
				fPos++;
		}

		/**
		 * Skips whitespace first, so callers see the next significant character without consuming
		 * it.
		 */
		private char peek() throws PBJSONException {
			skipSpace();
			if (fPos >= fText.length())
				throw error("unexpected end");
			return fText.charAt(fPos);
		}

		private void expect(char c) throws PBJSONException {
			if (peek() != c)
				throw error("'" + c + "' expected");
			fPos++;
		}

		private boolean consume(String word) {
			// Called right after peek has skipped whitespace, so fPos is at the token; only the
			// literal itself is matched, and whatever follows is checked by the next parse step.
			if (fPos + word.length() <= fText.length() && fText.subSequence(fPos, fPos + word.length()).toString().equals(word)) {
				fPos += word.length();
				return true;
			}
			return false;
		}

		private Object parseValue() throws PBJSONException {
			char c = peek();
			if (c == '{')
				return parseObject();
			if (c == '[')
				return parseArray();
			if (c == '"')
				return parseString();
			if (consume("true"))
				return Boolean.TRUE;
			if (consume("false"))
				return Boolean.FALSE;
			if (consume("null"))
				return null;
			// A leading '+' or '.' does not start a number here.
			if (c == '-' || (c >= '0' && c <= '9'))
				return parseNumber();
			throw error("unexpected '" + c + "'");
		}

		private Map<String, Object> parseObject() throws PBJSONException {
			Map<String, Object> object = new LinkedHashMap<String, Object>();
			expect('{');
			if (peek() == '}') {
				fPos++;
				return object;
			}
			while (true) {
				if (peek() != '"')
					throw error("key expected");
				String key = parseString();
				expect(':');
				// A repeated key replaces the earlier value but keeps the first key's position in
				// the LinkedHashMap.
				object.put(key, parseValue());
				if (peek() == ',') {
					fPos++;
					continue;
				}
				expect('}');
				return object;
			}
		}

		private List<Object> parseArray() throws PBJSONException {
			List<Object> array = new ArrayList<Object>();
			expect('[');
			if (peek() == ']') {
				fPos++;
				return array;
			}
			while (true) {
				array.add(parseValue());
				if (peek() == ',') {
					fPos++;
					continue;
				}
				expect(']');
				return array;
			}
		}

		private String parseString() throws PBJSONException {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (fPos >= fText.length())
					throw error("unterminated string");
				char c = fText.charAt(fPos++);
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (fPos >= fText.length())
					throw error("unterminated string");
				char e = fText.charAt(fPos++);
				switch (e) {
				case '"':
				case '\\':
				case '/':
					sb.append(e);
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'u':
					if (fPos + 4 > fText.length())
						throw error("bad \\u escape");
					try {
						sb.append((char) Integer.parseInt(fText.subSequence(fPos, fPos + 4).toString(), 16));
					} catch (NumberFormatException nfe) {
						throw error("bad \\u escape");
					}
					fPos += 4;
					break;
				default:
					throw error("bad escape \\" + e);
				}
			}
		}

		private JsonNumber parseNumber() throws PBJSONException {
			int start = fPos;
			// Takes the longest run of number characters, then lets BigDecimal reject malformed
			// runs such as "1-2" or "1..0".
			while (fPos < fText.length() && "+-0123456789.eE".indexOf(fText.charAt(fPos)) >= 0)
				fPos++;
			String text = fText.subSequence(start, fPos).toString();
			try {
				new BigDecimal(text);
			} catch (NumberFormatException e) {
				throw error("bad number " + text);
			}
			return new JsonNumber(text);
		}
	}

	// ---------------------------------------------------------------- protobuf to JSON

	/**
	 * @param depth the indentation level, -1 for one line
	 */
	private static void writeMessage(Message message, StringBuilder sb, int depth) {
		sb.append('{');
		boolean first = true;
		// In one-line mode step is 0, so every depth passed on stays -1.
		int step = depth < 0 ? 0 : 1;
		for (Map.Entry<FieldDescriptor, Object> e : message.getAllFields().entrySet()) {
			FieldDescriptor field = e.getKey();
			if (!first)
				sb.append(',');
			first = false;
			newLine(sb, depth + step);
			// Extensions are written under their full name, the same key mergeObject resolves
			// through the registry.
			writeString(field.isExtension() ? field.getFullName() : field.getName(), sb);
			sb.append(depth >= 0 ? ": " : ":");
			if (field.isRepeated()) {
				List<?> values = (List<?>) e.getValue();
				sb.append('[');
				for (int i = 0; i < values.size(); i++) {
					if (i > 0)
						sb.append(',');
					// Array elements sit one level deeper than the key, and a message element
					// indents its own fields from there.
					newLine(sb, depth + 2 * step);
					writeValue(field, values.get(i), sb, depth + 2 * step);
				}
				// Keeps an empty list as "[]" with no inner line break.
				if (!values.isEmpty())
					newLine(sb, depth + step);
				sb.append(']');
			}
			else {
				writeValue(field, e.getValue(), sb, depth + step);
			}
		}
		// A message with no set field comes out as "{}".
		if (!first)
			newLine(sb, depth);
		sb.append('}');
	}

	private static void newLine(StringBuilder sb, int depth) {
		if (depth < 0)
			return;
		sb.append('\n');
		for (int i = 0; i < depth; i++)
			sb.append("  ");
	}

	private static void writeValue(FieldDescriptor field, Object value, StringBuilder sb, int depth) {
		switch (field.getJavaType()) {
		case INT:
			// Masks the sign-extended int to its unsigned value: -1 is written as 4294967295.
			if (field.getType() == FieldDescriptor.Type.UINT32 || field.getType() == FieldDescriptor.Type.FIXED32)
				sb.append(((Integer) value).intValue() & 0xffffffffL);
			else
				sb.append(value);
			break;
		case LONG:
			if (field.getType() == FieldDescriptor.Type.UINT64 || field.getType() == FieldDescriptor.Type.FIXED64)
				sb.append(Long.toUnsignedString((Long) value));
			else
				sb.append(value);
			break;
		case FLOAT:
		case DOUBLE: {
			double d = ((Number) value).doubleValue();
			// JSON has no literal for these, so they are written as the strings "NaN", "Infinity"
			// or "-Infinity", which the FLOAT and DOUBLE reading path parses back.
			if (Double.isNaN(d) || Double.isInfinite(d))
				writeString(value.toString(), sb);
			else
				sb.append(value);
			break;
		}
		case BOOLEAN:
			sb.append(value);
			break;
		case STRING:
			writeString((String) value, sb);
			break;
		case BYTE_STRING:
			// Standard alphabet with padding, matching what the reading path decodes.
			writeString(java.util.Base64.getEncoder().encodeToString(((ByteString) value).toByteArray()), sb);
			break;
		case ENUM:
			writeString(((EnumValueDescriptor) value).getName(), sb);
			break;
		case MESSAGE:
		default:
			writeMessage((Message) value, sb, depth);
			break;
		}
	}

	private static void writeString(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}
}
