// Stand-in for the host's bucketing tree component: the base of a tree that picks its definition.
package atg.web.tree;

public class BucketingTreeImpl {
}
