/*
 * Gives the holder of the component its ChatRepository through one getter.
 */
package app.component;

import app.repository.ChatRepository;

/** What RepositoryComponent builds: the way to the one repository. */
public interface RepositoryProvider {
    ChatRepository getRepository();
}
