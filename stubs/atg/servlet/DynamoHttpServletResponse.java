// Stand-in for the host's response type, handed to form handler steps.
package atg.servlet;

public class DynamoHttpServletResponse {
}
