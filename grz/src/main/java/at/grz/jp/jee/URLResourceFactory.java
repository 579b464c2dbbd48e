package at.grz.jp.jee;

// just a class with a shorter name ; the class defining the factory is set in the server-specific context.xml file
// e.g.: <Environment name="someURLresource" type="java.net.URL" value="http://www.someurl.example" factory="at.grz.jp.jee.URLResourceFactory"/>
public class URLResourceFactory extends at.grz.jp.jee.jndi.URLResourceFactory {

}
