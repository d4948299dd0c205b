// Stand-in for the Flutter plugin's channel-arguments type (package channel, not in the folders): the
// arguments of one method-channel call, read by key like MethodCall.argument (null when absent).
package channel;

public interface CallArguments {

  <T> T argument(String key);
}
