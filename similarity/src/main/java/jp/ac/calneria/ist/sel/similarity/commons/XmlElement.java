/*
 * Holds the element and attribute names for register-target XML, nested as the document is:
 * register-target holds domain, and domain holds file. Each class keeps its own element name and
 * its attribute names.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

public abstract class XmlElement {

    private XmlElement() {
        // do nothing
    }

    public static class RegisterTarget {

        public static final String _elementName = "register-target";

        public static class Domain {

            public static final String _elementName = "domain";

            public static final String _basepath = "basepath";
            public static final String _uri = "uri";

            public static class File {

                public static final String _elementName = "file";

                public static final String _path = "path";
                public static final String _uri = "uri";
            }
        }
    }
}
