package model;

/**
 * The calendar event made for a task with a deadline.
 */
public class TaskCalendarEvent extends CalendarEvent {
}
