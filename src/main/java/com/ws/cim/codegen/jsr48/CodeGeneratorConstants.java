package com.ws.cim.codegen.jsr48;

/**
 * Names of the CMPI and C types of the JSR48 data types, indexed by the type
 * code of javax.cim.CIMDataType (UINT8 = 0 up to CLASS = 17).
 */
public class CodeGeneratorConstants {
	
	/** The CMPI type constant of cmpidt.h for each type code */
	public static final String[] CMPITYPE = {
		"CMPI_uint8", "CMPI_sint8", "CMPI_uint16", "CMPI_sint16",
		"CMPI_uint32", "CMPI_sint32", "CMPI_uint64", "CMPI_sint64",
		"CMPI_string", "CMPI_boolean", "CMPI_real32", "CMPI_real64",
		"CMPI_dateTime", "CMPI_char16", "CMPI_ref", "CMPI_instance",
		"CMPI_null", "CMPI_class"
	};
	
	/** The C type of a member of the instance structure for each type code */
	public static final String[] CDATATYPE = {
		"CMPIUint8", "CMPISint8", "CMPIUint16", "CMPISint16",
		"CMPIUint32", "CMPISint32", "CMPIUint64", "CMPISint64",
		"char*", "CMPIBoolean", "CMPIReal32", "CMPIReal64",
		"ULONGLONG", "CMPIChar16", "CMPIObjectPath*", "CMPIInstance*",
		"void*", "CMPIInstance*"
	};
}
