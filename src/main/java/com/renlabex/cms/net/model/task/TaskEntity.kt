/*
 * An empty class body, so there is nothing to fill or read.
 */
package com.renlabex.cms.net.model.task

class TaskEntity
