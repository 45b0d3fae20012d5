// Stand-in for the host's request type, handed to form handler steps.
package atg.servlet;

public class DynamoHttpServletRequest {
}
