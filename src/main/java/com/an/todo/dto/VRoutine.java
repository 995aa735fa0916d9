/*
 * A VGroup with no added members, so its itemType is also GROUP.
 */
package com.an.todo.dto;

public class VRoutine extends VGroup{

}
