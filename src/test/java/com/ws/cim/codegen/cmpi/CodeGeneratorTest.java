/*
 * Builds two CIM classes in memory: one is an association with two methods, default array values
 * and a datetime property, and the other has none of these. It runs the header and source
 * generators on both into a per-test temporary folder and checks the generated text by substring
 * and regex. A fourth test checks the class description text directly. The literal \n checks only
 * match where the line separator is \n.
 */
package com.ws.cim.codegen.cmpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;
import javax.cim.CIMQualifier;
import javax.cim.UnsignedInteger32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the header job, the C source job and the class description.
 */
public class CodeGeneratorTest {
	
	/**
	 * Long enough that the 78-column header comment must wrap it; the test expects exactly three
	 * text lines.
	 */
	private static final String LONG_TEXT = "A foo is a thing that refers to a bar and holds some values. "
			+ "It is described at length here so that its comment has to be wrapped over several lines.";
	
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterward, so the generated
	 * files of one test never reach another.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	
	private static CIMQualifier<?> qualifier(String pName, CIMDataType pType, Object pValue) {
		return new CIMQualifier<Object>(pName, pType, pValue, 0);
	}
	
	private static CIMQualifier<?>[] describe(String pText) {
		return new CIMQualifier<?>[] { qualifier("Description", CIMDataType.STRING_T, pText) };
	}
	
	/** The association CIM_Foo with two methods and a datetime property */
	private static CIMClass fooClass() {
		UnsignedInteger32[] values = { new UnsignedInteger32(1), new UnsignedInteger32(2) };
		CIMClassProperty<?>[] properties = {
			new CIMClassProperty<String>("Name", CIMDataType.STRING_T, "foo", describe("The name."), true, false, null),
			new CIMClassProperty<Object>("Values", CIMDataType.UINT32_ARRAY_T, values, null, false, false, null),
			new CIMClassProperty<Object>("When", CIMDataType.DATETIME_T, null, null, false, false, null)
		};
		CIMMethod<?>[] methods = {
			new CIMMethod<Object>("Start", CIMDataType.UINT32_T, null,
					new CIMParameter<?>[] { new CIMParameter<Object>("Timeout", CIMDataType.UINT32_T, null) }, false, null),
			new CIMMethod<Object>("Stop", CIMDataType.UINT32_T, null,
					new CIMParameter<?>[] { new CIMParameter<Object>("Force", CIMDataType.BOOLEAN_T, null) }, false, null)
		};
		CIMQualifier<?>[] qualifiers = { describe(LONG_TEXT)[0], qualifier("Association", CIMDataType.BOOLEAN_T, Boolean.TRUE) };
		return new CIMClass("CIM_Foo", null, qualifiers, properties, methods);
	}
	
	/** CIM_Plain: no methods, no association, no datetime */
	private static CIMClass plainClass() {
		CIMClassProperty<?>[] properties = {
			new CIMClassProperty<Object>("Count", CIMDataType.UINT32_T, null, null, true, false, null)
		};
		return new CIMClass("CIM_Plain", null, null, properties, null);
	}
	
	private String read(String pName) throws Exception {
		return Files.readString(new File(mTmp.getRoot(), pName).toPath());
	}
	
	private static ArrayList<String> factories(String pText) {
		ArrayList<String> kinds = new ArrayList<String>();
		// Collects, in order of appearance, the kind of every factory name followed by an opening
		// parenthesis, e.g. Instance from CIM_Foo_Create_InstanceMI(.
		Matcher m = Pattern.compile("_Create_(\\w+)MI\\(").matcher(pText);
		while (m.find()) {
			kinds.add(m.group(1));
		}
		return kinds;
	}
	
	/** The header job, with the parts that depend on the class, and its comment wrapping. */
	@Test
	public void headerHoldsTheClassAndItsConditionalParts() throws Exception {
		String dir = mTmp.getRoot().getPath();
		new CHeaderCodeGenerator(fooClass(), dir).generateCode();
		new CHeaderCodeGenerator(plainClass(), dir).generateCode();
		String foo = read("CIM_Foo.h");
		String plain = read("CIM_Plain.h");
		
		assertTrue(foo.contains("#define CCN_CIM_FOO \"CIM_Foo\""));
		// The header is expected to show the property's default array values after its CMPI type.
		assertTrue(foo.contains("Values CMPI_uint32 {1, 2}"));
		// An array property is expected to become a pointer member plus a count member.
		assertTrue(foo.contains("\tCMPIUint32* mValues;\n\tsize_t mNumberOfValues;\n"));
		// The LONGLONG typedef is expected only for a class with a datetime property.
		assertTrue(foo.contains("typedef long long LONGLONG;"));
		assertFalse(plain.contains("LONGLONG"));
		// An association with methods gets all four factories; CIM_Plain gets only the instance
		// and indication ones, in KINDS order.
		assertEquals(4, factories(foo).size());
		assertEquals("[Instance, Indication]", factories(plain).toString());
		// the argument defines follow all method defines
		assertTrue(foo.indexOf("#define CMN_STOP \"Stop\"") < foo.indexOf("#define CAN_START_TIMEOUT \"Timeout\""));
		
		// the long description is wrapped into one comment block of lines of at most 78 columns
		assertTrue(foo.startsWith("/**\n * A foo is a thing"));
		String[] lines = foo.split("\n");
		for (String line : lines) {
			assertTrue(line, line.length() <= 78);
		}
		assertEquals(" */", lines[4]);
		// An empty description still gives a comment block with one empty " *" line.
		assertTrue(plain.startsWith("/**\n *\n */\n"));
	}
	
	/** The C source job: the .c defines exactly the factories that the .h declares. */
	@Test
	public void sourceDefinesTheFactoriesTheHeaderDeclares() throws Exception {
		String dir = mTmp.getRoot().getPath();
		new CMPICodeGenerator(fooClass(), dir).generateCode();
		new CMPICodeGenerator(plainClass(), dir).generateCode();
		String foo = read("CIM_Foo.c");
		String plain = read("CIM_Plain.c");
		
		assertTrue(foo.contains("#include \"CIM_Foo.h\""));
		// Comparing the regex lists checks for the same kinds in the same order in the .h and the
		// .c file.
		assertEquals(factories(read("CIM_Foo.h")), factories(foo));
		assertEquals(factories(read("CIM_Plain.h")), factories(plain));
		assertTrue(foo.contains("strcasecmp(method, CMN_START)"));
		assertTrue(foo.contains("strcasecmp(method, CMN_STOP)"));
		assertFalse(plain.contains("strcasecmp(method"));
	}
	
	/** An output directory whose parent is missing: the error reaches the caller, no file written. */
	@Test
	public void missingParentDirectoryWritesNothing() throws Exception {
		// Two levels that do not exist; generateCode is expected to throw IllegalArgumentException
		// and create neither.
		File outdir = new File(mTmp.getRoot(), "missing/out");
		try {
			new CMPICodeGenerator(fooClass(), outdir.getPath()).generateCode();
			fail("generateCode returned normally");
		} catch (IllegalArgumentException e) {
			assertFalse(outdir.getParentFile().exists());
		}
	}
	
	/** The class description, with and without Deprecated. */
	@Test
	public void classDescriptionListsDeprecatedOnlyWithADescription() throws Exception {
		CIMQualifier<?> deprecated = qualifier("Deprecated", CIMDataType.STRING_ARRAY_T, new String[] { "CIM_A", "CIM_B" });
		CIMQualifier<?>[] both = { describe("Old.")[0], deprecated };
		
		// With both qualifiers, the description is followed by a blank line and a tab-separated
		// @deprecated line listing the values joined by commas; Deprecated alone gives an empty
		// description.
		assertEquals("Old. \n \n@deprecated\tCIM_A,CIM_B", new CMPICodeGenerator(new CIMClass("CIM_Old", null, both, null, null), "x").getClassDescription());
		assertEquals("Old.", new CMPICodeGenerator(new CIMClass("CIM_Old", null, describe("Old."), null, null), "x").getClassDescription());
		assertEquals("", new CMPICodeGenerator(new CIMClass("CIM_Old", null, new CIMQualifier<?>[] { deprecated }, null, null), "x").getClassDescription());
	}
}
