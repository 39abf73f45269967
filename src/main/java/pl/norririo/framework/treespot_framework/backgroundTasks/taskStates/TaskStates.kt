package pl.norririo.framework.treespot_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState

/*
 * The notification states of the content tasks; the download tasks copy theirs with the progress
 * reached.
 */
val preparingRouterTask = TaskState("Przygotowywanie tras", indeterminate = true)
val routerReadyTask = TaskState("Trasy gotowe", progress = 100)
val downloadingAudioTask = TaskState("Pobieranie nagrań audio")
val gpxTask = TaskState("Pobieranie śladów GPX tras")
val downloadingOfflineMapsTask = TaskState("Pobieranie map offline")
val downloadingPhotoTask = TaskState("Pobieranie zdjęć")
