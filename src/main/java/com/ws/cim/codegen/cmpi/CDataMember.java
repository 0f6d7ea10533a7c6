/*
 * Pairs the C type and name of one file-scope variable, which CCodeWriter writes as the type
 * directly followed by the name, so the type must end with a space or an asterisk.
 */
package com.ws.cim.codegen.cmpi;

/**
 * A static variable at file scope of a C source file.
 */
public class CDataMember {
	
	/** The C type, e.g. <code>const CMPIBroker *</code> */
	private final String mType;
	
	/** The name of the variable */
	private final String mName;
	
	/**
	 * @param pType the C type
	 * @param pName the name of the variable
	 */
	public CDataMember(String pType, String pName) {
		mType = pType;
		mName = pName;
	}
	
	/**
	 * @return the C type
	 */
	public String getType() {
		return mType;
	}
	
	/**
	 * @return the name of the variable
	 */
	public String getName() {
		return mName;
	}
}
