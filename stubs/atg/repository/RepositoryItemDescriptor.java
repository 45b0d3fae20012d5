// Stand-in for the host's item type.
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

/**
 * Unlike the real interface, this stub has no getRepository.
 */
public interface RepositoryItemDescriptor {

  String getItemDescriptorName();

  boolean hasProperty(String pPropertyName);

  DynamicPropertyDescriptor getPropertyDescriptor(String pPropertyName);

  boolean isContextMembershipEnabled();
}
