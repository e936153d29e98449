/*
 * Declares an empty class with no members beyond those of Object.
 */
package com.peltavio.feedPost.quizFragment;

public class ReplyToQuizResponse {
}
