#!/usr/bin/perl
# Stand-in for the database's script runner catcon.pl (outside program): runs the script once,
# in the root container, through the stand-in sqlplus of the home for ORACLE_SID; the output goes
# to <log dir>/<log base>0.log. A user given by -u without a password has it read on stdin.
use strict;
my (%opt, @rest);
while (@ARGV) {
    my $arg = shift @ARGV;
    if ($arg =~ /^-([udlkwWnNbcCzZ])$/) { $opt{$1} = shift @ARGV; } elsif ($arg !~ /^-/) { push @rest, $arg; }
}
my $script = $rest[-1];
$script = "$opt{d}/$script" if $opt{d} && $script !~ m{^/};
my $user = $opt{u} // '/';
if ($user !~ m{/}) { my $password = <STDIN>; chomp $password; $user .= "/$password"; }
my $log = ($opt{l} // '.') . '/' . ($opt{b} // 'catcon') . '0.log';
open(my $sqlplus, '|-', "\"$ENV{ORACLE_HOME}/bin/sqlplus\" -S /nolog > \"$log\" 2>&1") or die "catcon.pl: $!\n";
print $sqlplus "connect $user as sysdba\n\@$script\nexit\n";
close($sqlplus);
exit($? >> 8);
