/*
 * An empty class with no fields or methods; Gson would write it as {}.
 */
package com.peltavio.feedHome.comments.models;

public class CommentDeleteRequestModel {
}
