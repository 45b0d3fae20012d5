// Stand-in for the host's tree node: the id and item type of a node in a tree definition.
package atg.web.tree;

public class TreeNode {

  protected TreeDefinition mTreeDef;
  protected String mId;
  protected String mType;

  public TreeNode(TreeDefinition pTreeDef, String pId, String pType) {
    mTreeDef = pTreeDef;
    mId = pId;
    mType = pType;
  }

  public TreeDefinition getTreeDef() {
    return mTreeDef;
  }

  public String getId() {
    return mId;
  }

  public String getType() {
    return mType;
  }
}
