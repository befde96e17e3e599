/*
 * Base type for a node that exposes its child nodes.
 */
package unnamed

abstract class TreeNode {
    abstract val children: List<TreeNode>
}
