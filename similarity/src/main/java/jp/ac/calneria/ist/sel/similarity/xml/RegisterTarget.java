/*
 * Gathers string constants naming the XML elements and other names of a register-target document;
 * nested classes mirror the element nesting of domain and file.
 */
package jp.ac.calneria.ist.sel.similarity.xml;

public class RegisterTarget
{
    /**
     * Private so the constant holder is never instantiated.
     */
    private RegisterTarget()
    {
        // empty
    }

    public static final String _elementName = "register-target";


    public static class Domain
    {
        public static final String _elementName = "domain";

        public static final String _basepath = "basepath";

        public static final String _uri = "uri";

        public static class File
        {
            public static final String _elementName = "file";

            public static final String _path = "path";

            public static final String _uri = "uri";
        }
    }
}
