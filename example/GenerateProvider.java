/*
 * Assembles a CIM class in memory from arrays of properties, one method with its parameter, and
 * class qualifiers. It then passes the class and the directory from the command line to
 * CMPICodeGenerator, whose generateCode call writes the provider files. The Association qualifier
 * and the Start method are what give the generated provider its association and method function
 * tables, besides the instance and indication ones.
 */
import com.ws.cim.codegen.cmpi.CMPICodeGenerator;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;
import javax.cim.CIMQualifier;

/**
 * Example: builds the association class CIM_Foo and writes the C sources of
 * its CMPI provider, CIM_Foo.h and CIM_Foo.c, into the directory given as the
 * first argument.
 */
public class GenerateProvider {
	
	/**
	 * @param pArgs the output directory
	 * @throws Exception if a file cannot be written
	 */
	public static void main(String[] pArgs) throws Exception {
		// The fifth argument marks Name and Bar as keys, and Bar is typed as a reference to
		// CIM_Bar.
		CIMClassProperty<?>[] properties = {
			new CIMClassProperty<String>("Name", CIMDataType.STRING_T, "foo", describe("The name of the foo."), true, false, null),
			new CIMClassProperty<Object>("Values", CIMDataType.UINT32_ARRAY_T, null, describe("Some values."), false, false, null),
			new CIMClassProperty<Object>("When", CIMDataType.DATETIME_T, null, null, false, false, null),
			new CIMClassProperty<Object>("Bar", new CIMDataType("CIM_Bar"), null, null, true, false, null)
		};
		CIMParameter<?>[] parameters = { new CIMParameter<Object>("Timeout", CIMDataType.UINT32_T, describe("Seconds to wait.")) };
		CIMMethod<?>[] methods = { new CIMMethod<Object>("Start", CIMDataType.UINT32_T, describe("Starts the foo."), parameters, false, null) };
		CIMQualifier<?>[] qualifiers = {
			describe("A foo that refers to a bar.")[0],
			new CIMQualifier<Boolean>("Association", CIMDataType.BOOLEAN_T, Boolean.TRUE, 0)
		};
		CIMClass fooClass = new CIMClass("CIM_Foo", null, qualifiers, properties, methods);
		
		// A missing first argument throws ArrayIndexOutOfBoundsException before anything is
		// written.
		new CMPICodeGenerator(fooClass, pArgs[0]).generateCode();
	}
	
	/**
	 * @param pText the description
	 * @return the qualifiers holding the Description
	 */
	private static CIMQualifier<?>[] describe(String pText) {
		return new CIMQualifier<?>[] { new CIMQualifier<String>("Description", CIMDataType.STRING_T, pText, 0) };
	}
}
