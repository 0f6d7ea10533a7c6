/*
 * Turns one CIMClass into the C pieces of its CMPI provider; the constructor does all the work,
 * and callers read the results through the two getters. For each provider kind in KINDS that
 * applies, it adds one stub function per table entry. It then adds a factory whose static function
 * table names those stubs in KINDS order and which stores the broker in _broker. getBody picks a
 * stub's statements from its entry name alone and walks the class's methods only for InvokeMethod.
 */
package com.ws.cim.codegen.cmpi;

import java.util.ArrayList;

import javax.cim.CIMClass;
import javax.cim.CIMMethod;

/**
 * Makes the content of the C source file of a CMPI provider for a CIM class:
 * the broker, and for each provider kind that the header declares the
 * functions of its function table and the factory that returns it.
 */
public class C_SourceFileGenerator {
	
	/** System dependent character to indicate an end of a line */
	private static final String NEWLINE = System.getProperty("line.separator");
	
	/** The parameters that follow mi and ctx in most operations */
	private static final String RSLT_OP = "const CMPIResult *rslt, const CMPIObjectPath *op";
	
	/**
	 * For each provider kind, in the order of the header's prototypes: its name,
	 * then for each entry of its CMPI 2.0 function table the name of the
	 * function after the class name, and its parameters after mi and ctx.
	 */
	private static final String[][] KINDS = {
		{"Instance",
			"Cleanup", "CMPIBoolean terminating",
			"EnumInstanceNames", RSLT_OP,
			"EnumInstances", RSLT_OP + ", const char **properties",
			"GetInstance", RSLT_OP + ", const char **properties",
			"CreateInstance", RSLT_OP + ", const CMPIInstance *inst",
			"ModifyInstance", RSLT_OP + ", const CMPIInstance *inst, const char **properties",
			"DeleteInstance", RSLT_OP,
			"ExecQuery", RSLT_OP + ", const char *query, const char *lang"},
		{"Indication",
			"IndicationCleanup", "CMPIBoolean terminating",
			"AuthorizeFilter", "const CMPISelectExp *filter, const char *className, const CMPIObjectPath *op, const char *owner",
			"MustPoll", "const CMPISelectExp *filter, const char *className, const CMPIObjectPath *classPath",
			"ActivateFilter", "const CMPISelectExp *filter, const char *className, const CMPIObjectPath *classPath, CMPIBoolean firstActivation",
			"DeActivateFilter", "const CMPISelectExp *filter, const char *className, const CMPIObjectPath *classPath, CMPIBoolean lastActivation",
			"EnableIndications", "",
			"DisableIndications", ""},
		{"Association",
			"AssociationCleanup", "CMPIBoolean terminating",
			"Associators", RSLT_OP + ", const char *assocClass, const char *resultClass, const char *role, const char *resultRole, const char **properties",
			"AssociatorNames", RSLT_OP + ", const char *assocClass, const char *resultClass, const char *role, const char *resultRole",
			"References", RSLT_OP + ", const char *resultClass, const char *role, const char **properties",
			"ReferenceNames", RSLT_OP + ", const char *resultClass, const char *role"},
		{"Method",
			"MethodCleanup", "CMPIBoolean terminating",
			"InvokeMethod", RSLT_OP + ", const char *method, const CMPIArgs *in, CMPIArgs *out"}
	};
	
	/**
	 * Only _broker is ever added, and every factory assigns it.
	 */
	private final ArrayList<CDataMember> mDataMembers = new ArrayList<CDataMember>();
	
	private final ArrayList<CFunction> mFunctions = new ArrayList<CFunction>();
	
	/**
	 * Makes the data members and functions of the provider of a class.
	 * @param pClass the CIMClass
	 */
	public C_SourceFileGenerator(CIMClass pClass) {
		// For CIM_Foo, substring(4) skips the first four characters and gives CMPI_FOO_EXPORT with
		// a trailing space; a name shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String className = pClass.getName();
		// the same export symbol as the header's
		String strMacro = "CMPI_" + className.substring(4).toUpperCase() + "_EXPORT ";
		mDataMembers.add(new CDataMember("const CMPIBroker *", "_broker"));
		
		// Indices 2 and 3 are the Association and Method rows of KINDS, so reordering KINDS
		// changes which kinds are skipped.
		for (int index = 0; index < KINDS.length; ++index) {
			// the same rule as the header's prototypes: Association and Method only when needed
			if ((index == 2 && !pClass.isAssociation()) || (index == 3 && pClass.getMethodCount() == 0)) {
				continue;
			}
			String[] kind = KINDS[index];
			String mi = "CMPI" + kind[0] + "MI";
			StringBuffer table = new StringBuffer();
			// A row holds a kind name followed by name and parameter pairs, so each row must have
			// an odd length.
			for (int entry = 1; entry < kind.length; entry += 2) {
				String name = className + "_" + kind[entry];
				// EnumInstanceNames gives CIM_Foo_EnumInstanceNames(CMPIInstanceMI *mi, const
				// CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op); an empty
				// entry, as for EnableIndications, adds no trailing comma.
				String params = mi + " *mi, const CMPIContext *ctx" + (kind[entry + 1].isEmpty() ? "" : ", " + kind[entry + 1]);
				mFunctions.add(new CFunction("static CMPIStatus", name, params, getBody(pClass, kind[entry])));
				// The table is initialized by position, so the entry order of each KINDS row must
				// match the member order of the CMPI function table type.
				table.append("\t\t" + name + "," + NEWLINE);
			}
			
			StringBuffer factory = new StringBuffer();
			factory.append("\tstatic " + mi + "FT ft = {" + NEWLINE);
			// The positional initializer starts with the function table and provider versions,
			// then the provider name, e.g. instanceCIM_Foo.
			factory.append("\t\tCMPICurrentVersion," + NEWLINE + "\t\tCMPICurrentVersion," + NEWLINE);
			factory.append("\t\t\"" + kind[0].toLowerCase() + className + "\"," + NEWLINE);
			factory.append(table + "\t};" + NEWLINE);
			// Both ft and mi are static, so the returned pointer stays valid after the factory
			// returns, and repeated calls return the same object.
			factory.append("\tstatic " + mi + " mi = {NULL, &ft};" + NEWLINE + NEWLINE);
			factory.append("\t_broker = pBrk;" + NEWLINE);
			// pStatus may be NULL, so the status is set only when one is given.
			factory.append("\tif (pStatus) {" + NEWLINE + "\t\tCMSetStatus(pStatus, CMPI_RC_OK);" + NEWLINE + "\t}" + NEWLINE);
			factory.append("\treturn &mi;" + NEWLINE);
			// Added after its stubs, so the static functions are defined before the table that
			// points to them; for Instance the name is CIM_Foo_Create_InstanceMI.
			mFunctions.add(new CFunction(strMacro + mi + " *", className + "_Create_" + kind[0] + "MI",
					"CMPIBroker *pBrk, CMPIContext *pCtx, CMPIStatus *pStatus", factory.toString()));
		}
	}
	
	/**
	 * Gives the body of a function of a function table: cleanup succeeds,
	 * invokeMethod tells the class's methods from unknown ones, and every
	 * other operation is not supported until the provider's author fills it in.
	 * @param pClass the CIMClass
	 * @param pEntry the name of the function after the class name
	 * @return the statements of the body
	 */
	private String getBody(CIMClass pClass, String pEntry) {
		// Matches Cleanup, IndicationCleanup, AssociationCleanup and MethodCleanup alike.
		if (pEntry.endsWith("Cleanup")) {
			return "\tCMReturn(CMPI_RC_OK);" + NEWLINE;
		}
		if (!pEntry.equals("InvokeMethod")) {
			return "\tCMReturn(CMPI_RC_ERR_NOT_SUPPORTED);" + NEWLINE;
		}
		StringBuffer body = new StringBuffer();
		for (CIMMethod<?> cm : pClass.getMethods()) {
			// Each method is compared case-insensitively against its name macro, e.g. Start
			// against CMN_START; a known method still answers not supported.
			body.append("\tif (strcasecmp(method, CMN_" + cm.getName().toUpperCase() + ") == 0) {" + NEWLINE);
			body.append("\t\tCMReturn(CMPI_RC_ERR_NOT_SUPPORTED);" + NEWLINE + "\t}" + NEWLINE);
		}
		// Reached for any name that matches none of the class's methods.
		return body + "\tCMReturn(CMPI_RC_ERR_METHOD_NOT_FOUND);" + NEWLINE;
	}
	
	/**
	 * @return the data members of the source file
	 */
	public ArrayList<CDataMember> getDataMembers() {
		return mDataMembers;
	}
	
	/**
	 * @return the functions of the source file, each after those it uses
	 */
	public ArrayList<CFunction> getFunctions() {
		return mFunctions;
	}
}
