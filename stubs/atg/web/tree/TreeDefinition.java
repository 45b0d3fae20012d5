// Stand-in for the host's tree definition: the type of every tree definition.
package atg.web.tree;

public interface TreeDefinition {
}
