package com.briterio.base

/**
 * An Intent containing this boolean will be marked as coming from a Reminder notification click.
 */
const val NOTIFICATION_FROM_REMINDER = "Notification.From.Reminder"

/**
 * An Intent containing this boolean will be marked as coming from a Push notification click.
 */
const val NOTIFICATION_FROM_PUSH = "Notification.From.PushNotification"

/**
 * Extra information
 */
const val NOTIFICATION_EXTRA_ID = "Notification.Extra.ID"
const val NOTIFICATION_EXTRA_TITLE = "Notification.Extra.Title"
const val NOTIFICATION_EXTRA_BODY = "Notification.Extra.Body"
const val NOTIFICATION_EXTRA_SOURCE = "Notification.Extra.Source"

/**
 * The system stores channels by these ids. Renaming one creates a new channel and loses the user's
 * settings for the old one.
 */
const val CHANNEL_PUSHES = "push"
const val CHANNEL_REMINDERS = "reminders"
const val CHANNEL_MEDIA = "media"
