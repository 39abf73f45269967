package pl.norririo.framework.treespot_framework.router

import pl.norririo.framework.core.taskSystem.TaskEmitter

/**
 * The task states of the router builds, apart from those of the content update.
 */
object RouterTaskEmitter : TaskEmitter()
