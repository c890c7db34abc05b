/*
 * Checks that the PBBot descriptor built at class load matches the descriptor text in PBBot's
 * generated source. readLiteral finds the descriptorData array in that Java file, joins its quoted
 * pieces and undoes Java string escapes to get bytes, which are parsed as a FileDescriptorProto.
 * The source path is relative to the working directory.
 */
package com.ralretia.game.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors.FileDescriptor;

public class PBBotDescriptorTest {

	@Test
	public void generatedDescriptorEqualsTheFirstLiteral() throws Exception {
		List<FileDescriptor> deps = Arrays.asList(PBMMSed.getDescriptor(), PBSed.getDescriptor(), Protobuf.getDescriptor());
		FileDescriptorProto literal = FileDescriptorProto.parseFrom(
				readLiteral("006_pb/src/main/java/com/ralretia/game/pb/PBBot.java"));
		// The dependency list must hold the three descriptors in this order.
		assertEquals(deps, PBBot.getDescriptor().getDependencies());
		assertEquals(literal, PBBot.getDescriptor().toProto());
	}

	/** The descriptorData string pieces of a generated Java file, as bytes (Java string escapes). */
	private static byte[] readLiteral(String path) throws Exception {
		String source = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		// Only text from the first "descriptorData = {" up to the next "};" is scanned; each quote
		// toggles inString, so the commas and plus signs between pieces are dropped.
		int start = source.indexOf("descriptorData = {");
		String literal = source.substring(start, source.indexOf("};", start));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean inString = false;
		for (int i = 0; i < literal.length(); i++) {
			char c = literal.charAt(i);
			if (c == '"') {
				inString = !inString;
			} else if (inString && c == '\\') {
				c = literal.charAt(++i);
				// An octal escape takes up to three digits only when its first digit is 0 to 3, so
				// the value fits a byte: \377 gives 255, while \47 followed by a 7 stops after two
				// digits and gives 39.
				if (c >= '0' && c <= '7') {
					int end = i + 1;
					int max = c <= '3' ? i + 3 : i + 2;
					while (end < max && literal.charAt(end) >= '0' && literal.charAt(end) <= '7') end++;
					out.write(Integer.parseInt(literal.substring(i, end), 8));
					i = end - 1;
				} else {
					// Other escapes are looked up by position, so n maps to a newline and a
					// backslash to a backslash.
					out.write("\n\r\t\b\f\"'\\".charAt("nrtbf\"'\\".indexOf(c)));
				}
			} else if (inString) {
				// write keeps only the low eight bits of the char.
				out.write(c);
			}
		}
		return out.toByteArray();
	}
}
