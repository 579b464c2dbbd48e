package at.grz.tomcat.jndi;

// just a class with a shorter name ; the class is set in the tomcat context.xml there
// e.g.: <Environment name="someURLresource" type="java.net.URL" value="http://www.someurl.example" factory="at.grz.tomcat.jndi.URLResourceFactory"/>
public class URLResourceFactory extends at.grz.jp.jee.jndi.URLResourceFactory {

}
