package com.ws.cim.codegen.cmpi;

import javax.cim.CIMClass;

/**
 * CMPI code generator. For a given class this code generator generates the
 * corresponding .h &.c- files.
 */
public class CMPICodeGenerator {

    /** Standard Qualifier: Description */
    private static final String DESCRIPTION = "Description";
    
    /** Standard Qualifier: Deprecated */
    private static final String DEPRECATED = "Deprecated";

    private CIMClass mCIMClass;
    /** The output directory in which to write the file */
    private String mOutdir;
    private CCodeWriter cw;

    /**
     * This CMPI code geneator class generates the C code for a CMPI
     * provider. That means for a particular CIM class, this generator writes a
     * functional C code.
     * 
     * @param pOutdir
     *            the directory to which the file is written
     */
    private CMPICodeGenerator(String pOutdir) {
        mOutdir = pOutdir;
        // The writer is bound to the output directory here, so the file name passed to write later
        // carries no directory.
        cw = new CCodeWriter(mOutdir);
    }

    /**
     * Standard constructor
     * 
     * @param pClass
     *            the CIMClass to use
     * @param pOutputdir
     *            the output directory
     * @throws Exception
     */
    public CMPICodeGenerator(CIMClass pClass, String pOutputdir) throws Exception {
        this(pOutputdir);
        // The class is set only after the delegated constructor has run, so that constructor must
        // not use it.
        mCIMClass = pClass;
    }

    public String getClassDescription() {
        StringBuffer description = new StringBuffer();
        if (mCIMClass.hasQualifier(DESCRIPTION)) {
            description.append(mCIMClass.getQualifierValue(DESCRIPTION));
            // Deprecated is appended only when a Description exists. Its values must be a String[]
            // and are joined by commas without spaces, e.g. "@deprecated\tCIM_A,CIM_B".
            if (mCIMClass.hasQualifier(DEPRECATED)) {
                description.append(" \n \n@deprecated\t");
                final String[] deprecatedValues = (String[]) mCIMClass.getQualifier(DEPRECATED).getValue();
                for (int i = 0; i < deprecatedValues.length; i++) {
                    description.append(deprecatedValues[i]);
                    if (i < deprecatedValues.length - 1) {
                        description.append(",");
                    }
                }
            }
        }
        return description.toString();
    }

    /**
     * Writes the header file and the source file of the class.
     * 
     * @throws Exception
     */
    public void generateCode() throws Exception {
        try {
            // creates the header file code generator
            CHeaderCodeGenerator chcg = new CHeaderCodeGenerator(mCIMClass, mOutdir);
            // The header is written first. A checked exception from it stops the run before the .c
            // file is written.
            chcg.generateCode();
            
            
            // creates the source file code generator
            C_SourceFileGenerator c_sourceFile = new C_SourceFileGenerator(mCIMClass);
            cw.setClassName(mCIMClass.getName());
            for(CDataMember dataMember : c_sourceFile.getDataMembers()) {
            	cw.addDataMember(dataMember);
            }
            
            for(CFunction func: c_sourceFile.getFunctions()) {
                cw.addMethod(func);
            }           
            // writes the code in file
            cw.write(mCIMClass.getName()+".c");
        } catch (RuntimeException e) {
        	// Runtime failures are printed and passed on, so a caller knows a file was not written.
        	e.printStackTrace();
        	throw e;
        }
    }
}
