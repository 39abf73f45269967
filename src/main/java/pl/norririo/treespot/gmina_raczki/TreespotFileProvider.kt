/*
 * A bare FileProvider subclass that gives the app its own provider class.
 */
package pl.norririo.treespot.gmina_raczki

import androidx.core.content.FileProvider

class TreespotFileProvider : FileProvider()
